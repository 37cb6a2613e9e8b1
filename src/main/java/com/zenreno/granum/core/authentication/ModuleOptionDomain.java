/*
 * Holds one permission option as Jackson binds it from JSON. The enum limits which option kinds
 * exist, and the list holds one grant entry per URL.
 */
package com.zenreno.granum.core.authentication;

import com.zenreno.granum.core.domain.DomainBase;

import java.util.ArrayList;
import java.util.List;

/**
 * One module option of module_option_permissions.json: its internal name, name, description, type
 * and the URLs it grants. An option with no URLs given has an empty list.
 */
public class ModuleOptionDomain extends DomainBase {

    public enum ModuleOptionType {

        /**
         * motResource is the only kind defined here.
         */
        motResource
    };

    private String internalName;
    private String name;
    private String description;
    private ModuleOptionType moduleOptionType;
    /**
     * Starts as an empty list, so code can iterate over a fresh option without a null check.
     */
    private List<ModuleOptionPermissionsUrlDomain> permissionsUrl = new ArrayList<ModuleOptionPermissionsUrlDomain>();

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ModuleOptionType getModuleOptionType() {
        return moduleOptionType;
    }

    public void setModuleOptionType(ModuleOptionType moduleOptionType) {
        this.moduleOptionType = moduleOptionType;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this option.
     */
    public List<ModuleOptionPermissionsUrlDomain> getPermissionsUrl() {
        return permissionsUrl;
    }

    /**
     * Stores the given list as is; passing null replaces the empty default with null.
     */
    public void setPermissionsUrl(List<ModuleOptionPermissionsUrlDomain> permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

}
