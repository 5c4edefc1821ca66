// Stand-in for the platform's static access to the running Spring context.
package com.torneno.common.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextHolder implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(final ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(final Class<T> beanClass) {
        return applicationContext.getBean(beanClass);
    }
}
