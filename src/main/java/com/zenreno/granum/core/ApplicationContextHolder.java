package com.zenreno.granum.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the Spring context so that objects not made by Spring can fetch beans from it.
 */
@Component
public class ApplicationContextHolder implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Spring calls this once while building the context; until then getContext returns null,
		// so code that runs earlier must not rely on it.
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

}
