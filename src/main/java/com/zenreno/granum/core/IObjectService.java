/*
 * Generic service contract with separate input and output types for get, save and delete.
 */
package com.zenreno.granum.core;

public interface IObjectService<BeforeRead, AfterRead, BeforeSave, AfterSave, BeforeDelete, AfterDelete> {
	
    public AfterRead get(BeforeRead src);
    
    public AfterSave save(BeforeSave src);
    
    public AfterDelete delete(BeforeDelete src);
    
}
