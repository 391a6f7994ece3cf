/*
 * Sets the app up as an OAuth2 resource server that checks JWT bearer tokens, which may come in
 * the Authorization header or as a URL query parameter. A fixed list of public paths is let
 * through, as are the patterns from GatewayProperties, and every other request must be
 * authenticated. The URL authorization interceptor is then post-processed. Its metadata source is
 * wrapped by a CustomSecurityMetadataSource built with ResourceService and the context path. An
 * ExpressionVoter built with UserResourceClient and TenantProxyService is added to its voters.
 */
package cn.nortalin.nortalin.config;

import cn.nortalin.nortalin.client.UserResourceClient;
import cn.nortalin.nortalin.module.resource.service.ResourceService;
import cn.nortalin.nortalin.module.tenant.service.TenantProxyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.config.annotation.ObjectPostProcessor;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.oauth2.server.resource.web.DefaultBearerTokenResolver;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.web.client.RestTemplate;

@EnableWebSecurity
public class OAuth2ResourceServerSecurityConfiguration extends WebSecurityConfigurerAdapter {

	@Autowired
	RestTemplate restTemplate;

	@Autowired
	GatewayProperties gatewayProperties;

	@Autowired
	private UserResourceClient userResourceClient;

	@Autowired
	private ResourceService resourceService;

	@Autowired
	private TenantProxyService tenantProxyService;

	/**
	 * Defaults to an empty string when the property is unset, so the metadata source gets ""
	 * rather than null.
	 */
	@Value("${server.servlet.context-path:}")
	private String contextPath;

	@Override
	protected void configure(HttpSecurity http) throws Exception {

		/*允许客户端通过URL参数携带token*/
		DefaultBearerTokenResolver defaultBearerTokenResolver = new DefaultBearerTokenResolver();
		// Lets DefaultBearerTokenResolver also read the token from the access_token query
		// parameter, not only from the Authorization header.
		defaultBearerTokenResolver.setAllowUriQueryParameter(true);

		http.csrf().disable().authorizeRequests()
				.antMatchers("/actuator/open/**").authenticated()
				.antMatchers(
						"/favicon.ico",
						"/error",
						"/actuator/**",
						"/prometheus").permitAll()
				.antMatchers(gatewayProperties.getSecurityIgnored()).permitAll()
				.antMatchers(
						"/**/swagger-resources/**","/**/v2/api-docs/**",
						"/swagger-ui.html",
						"/doc.html",
						"/webjars/**").permitAll()
				.withObjectPostProcessor(new MyObjectPostProcessor()).anyRequest().authenticated().and()
				.oauth2ResourceServer().bearerTokenResolver(defaultBearerTokenResolver).jwt();
	}

	private class MyObjectPostProcessor implements ObjectPostProcessor<FilterSecurityInterceptor>{

		@Override
		public <O extends FilterSecurityInterceptor> O postProcess(O o) {
			// Keeps the metadata source built from the matchers in configure and wraps it, passing
			// it to the wrapper with ResourceService and the context path.
			o.setSecurityMetadataSource(new CustomSecurityMetadataSource(o.getSecurityMetadataSource(),resourceService,contextPath));
			// The cast expects the AffirmativeBased manager that expression-based URL
			// authorization creates by default. With it, access is granted as soon as any one
			// voter grants, so the added voter can allow a request that the expression voter does
			// not.
			AffirmativeBased affirmativeBased = (AffirmativeBased) o.getAccessDecisionManager();
			affirmativeBased.getDecisionVoters().add(new ExpressionVoter(userResourceClient, tenantProxyService));
			return o;
		}
	}


}
