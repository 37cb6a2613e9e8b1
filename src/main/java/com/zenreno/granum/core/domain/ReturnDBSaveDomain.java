/*
 * Carries the outcome of saving or deleting one record: the ID before and after the save, or the
 * deleted ID, plus an object string that starts empty. The NON_NULL annotations keep IDs left at
 * null out of JSON output.
 */
package com.zenreno.granum.core.domain;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Class for return result of process object in database
 *
 */
public class ReturnDBSaveDomain extends DomainBase {

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Integer recordIDBeforeSave=null;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Integer recordIDAfterSave = null;

    public String object = "";

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Integer recordIDDelete=null;

}
