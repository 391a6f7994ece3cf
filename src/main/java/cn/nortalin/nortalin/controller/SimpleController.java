/*
 * Offers three small endpoints: one returns the caller's principal, one returns a fixed message,
 * and one returns an authentication flag and also writes fixed values into the HTTP session.
 */
package cn.nortalin.nortalin.controller;

import cn.nortalin.nortalin.AuthServerConstants;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SimpleController {

	@GetMapping({"/"})
	public Principal principal(Map model, Principal principal, Authentication authentication) {
		return principal;
	}

	@GetMapping({"/message"})
	public String message(){
		return "secret message";
	}

	@GetMapping({"/user"})
	@ResponseBody
	public Map<String,Object> user(Principal user, HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> result = new HashMap<>();
		// A null principal, or one that is not an Authentication, leaves the map empty, so the
		// response body is {}.
		if(user instanceof Authentication){
			Authentication authentication = (Authentication)user;

			// getSession() creates a session if none exists. The three attributes get fixed
			// literal strings, not values taken from the authentication.
			request.getSession().setAttribute(AuthServerConstants.SESSION_KEY_LOGINID,"loginid");
			request.getSession().setAttribute(AuthServerConstants.SESSION_KEY_USERID,"USERID");
			request.getSession().setAttribute(AuthServerConstants.SESSION_KEY_USERNAME,"USERNAME");
			response.setContentType("text/html");
			result.put("authenticated",authentication.isAuthenticated());
		}
		return result;
	}
}
