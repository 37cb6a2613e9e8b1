/*
 * Pairs one URL with eight boxed flags, one for each of the four HTTP methods, for logged-in
 * workers and again for anonymous callers. The class has no logic beyond its accessors.
 */
package com.zenreno.granum.core.authentication;

/**
 * One URL of a module option and the HTTP methods it allows, for logged-in workers and for
 * anonymous callers. A method not given is not allowed.
 */
public class ModuleOptionPermissionsUrlDomain {

    private String url;
    /**
     * The false default covers JSON that leaves a method out, but a setter can still store null,
     * and unboxing a null flag throws NullPointerException.
     */
    private Boolean get = false;
    private Boolean put = false;
    private Boolean post = false;
    private Boolean delete = false;
    /**
     * The anonymous flags are independent of the logged-in ones: setting anonymous_get leaves get
     * as it was.
     */
    private Boolean anonymous_get = false;
    private Boolean anonymous_put = false;
    private Boolean anonymous_post = false;
    private Boolean anonymous_delete = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getGet() {
        return get;
    }

    public void setGet(Boolean get) {
        this.get = get;
    }

    public Boolean getPut() {
        return put;
    }

    public void setPut(Boolean put) {
        this.put = put;
    }

    public Boolean getPost() {
        return post;
    }

    public void setPost(Boolean post) {
        this.post = post;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    /**
     * The accessor names keep the underscore, so bean binding sees the property as anonymous_get.
     */
    public Boolean getAnonymous_get() {
        return anonymous_get;
    }

    public void setAnonymous_get(Boolean anonymous_get) {
        this.anonymous_get = anonymous_get;
    }

    public Boolean getAnonymous_put() {
        return anonymous_put;
    }

    public void setAnonymous_put(Boolean anonymous_put) {
        this.anonymous_put = anonymous_put;
    }

    public Boolean getAnonymous_post() {
        return anonymous_post;
    }

    public void setAnonymous_post(Boolean anonymous_post) {
        this.anonymous_post = anonymous_post;
    }

    public Boolean getAnonymous_delete() {
        return anonymous_delete;
    }

    public void setAnonymous_delete(Boolean anonymous_delete) {
        this.anonymous_delete = anonymous_delete;
    }

}
