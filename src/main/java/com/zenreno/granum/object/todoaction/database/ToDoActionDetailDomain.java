package com.zenreno.granum.object.todoaction.database;

import com.zenreno.granum.object.action.domain.ActionDetailDomain;
import com.zenreno.granum.object.todo.domain.ToDoDetailDomain;

public class ToDoActionDetailDomain extends ToDoDetailDomain {
	
	/**
	 * Stays null unless a next action is set.
	 */
	private ActionDetailDomain nextAction;

	public ToDoActionDetailDomain(){
	}
	
	public ToDoActionDetailDomain(ToDoDetailDomain ToDoDetail){
		super(ToDoDetail);
	}

	public ActionDetailDomain getNextAction() {
		return nextAction;
	}
	public void setNextAction(ActionDetailDomain nextAction) {
		this.nextAction = nextAction;
	}
	
}
