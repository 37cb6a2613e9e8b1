package com.zenreno.granum.object.dict;

import com.zenreno.granum.core.domain.DomainBase;

public class ToDoStatusDictDomain extends DomainBase{
	private Integer toDoStatusID;
	private String name;
	private Integer status;

	public Integer getToDoStatusID() {
		return toDoStatusID;
	}
	public void setToDoStatusID(Integer toDoStatusID) {
		this.toDoStatusID = toDoStatusID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	public ToDoStatusDictDomain() {

	}

	public ToDoStatusDictDomain(Integer ToDoStatusID, String Name, Integer Status) {
		toDoStatusID = ToDoStatusID;
		name = Name;
		status = Status;
	}

	/**
	 * Copies the three fields. Integer and String are immutable, so the copy shares no mutable
	 * state with its source.
	 */
	public ToDoStatusDictDomain(ToDoStatusDictDomain status) {
		toDoStatusID = status.toDoStatusID;
		name = status.name;
		this.status = status.status;

	}
}
