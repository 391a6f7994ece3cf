/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.remote;

import com.goldgov.nortalin.remote.annotation.ProxyService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.autoconfigure.AutoConfigurationPackages;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Registers, for each interface under the application's packages annotated with ProxyService, a
 * bean that hands every call to the remote service bean named by serviceName: its method of the
 * same name and parameter types.
 */
public class ProxyServiceRegistrar implements BeanDefinitionRegistryPostProcessor {

    @Override
    @SuppressWarnings("unchecked")
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        BeanFactory beanFactory = (BeanFactory) registry;
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(ProxyService.class));
        for (String basePackage : AutoConfigurationPackages.get(beanFactory)) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                Class<Object> type = (Class<Object>) ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
                String serviceName = type.getAnnotation(ProxyService.class).serviceName();
                registry.registerBeanDefinition(type.getName(), new RootBeanDefinition(type, () -> Proxy.newProxyInstance(
                        type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> call(beanFactory.getBean(serviceName), method, args))));
            }
        }
    }

    private static Object call(Object service, Method method, Object[] args) throws Throwable {
        try {
            return service.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }
}
