package com.zenreno.granum.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
public class WebMvcConfig extends WebMvcConfigurerAdapter {

	@Value("${berberis.url.prefix}")
	String urlPrefix; 
	
	@Value("${berberis.login.internal.form}")
	String loginInternalForm; 
	
	
    private final String LOGIN_SUCCESS = "/login/success";

    @Override
   public void addResourceHandlers(ResourceHandlerRegistry registry) {
	   // The file: locations resolve against the process working directory, while /resources/
	   // comes from the classpath.
	   registry.addResourceHandler(new String[]{urlPrefix.trim()+"/app/**"}).addResourceLocations(new String[]{"file:app/"});
	   registry.addResourceHandler(new String[]{urlPrefix.trim()+"/app_src/**"}).addResourceLocations(new String[]{"file:app_src/"});
	   registry.addResourceHandler(new String[]{urlPrefix.trim()+"/resources/**"}).addResourceLocations(new String[]{"classpath:/resources/"});
   }
   
    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
    	// The login and login-success views are mapped only when the switch equals "on" in any
    	// letter case. Otherwise neither path gets a view controller.
    	if (loginInternalForm.trim().equalsIgnoreCase("on")) {
        	registry.addViewController(urlPrefix.trim()+"/login").setViewName("login");
        	registry.addViewController(urlPrefix.trim()+LOGIN_SUCCESS).setViewName("loginSuccess");
    	}
   }

}
