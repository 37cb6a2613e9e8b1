/*
 * Describes one application: its names, address, the kinds of worker it is offered to, a nested
 * granum part and a numeric type. It has only accessors, and every field is null until it is set.
 */
package com.zenreno.granum.object.app;

import com.zenreno.granum.core.domain.DomainBase;

/**
 * One application from granum_app with its server version check.
 */
public class AppDetailDomain extends DomainBase {

    private String internalName;
    private String name;
    private String description;
    private String url;
    /**
     * Internal and external workers have separate flags. Both are boxed, so null means not given,
     * which differs from false, and unboxing a null flag throws.
     */
    private Boolean workerInternal;
    private Boolean workerExternal;
    /**
     * Nested object, which Jackson writes as a JSON object under the granum property.
     */
    private AppGranumDomainLocal granum;
    /**
     * A plain Integer code; nothing here limits its range.
     */
    private Integer appType;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getWorkerInternal() {
        return workerInternal;
    }

    public void setWorkerInternal(Boolean workerInternal) {
        this.workerInternal = workerInternal;
    }

    public Boolean getWorkerExternal() {
        return workerExternal;
    }

    public void setWorkerExternal(Boolean workerExternal) {
        this.workerExternal = workerExternal;
    }

    public AppGranumDomainLocal getGranum() {
        return granum;
    }

    public void setGranum(AppGranumDomainLocal granum) {
        this.granum = granum;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

}
