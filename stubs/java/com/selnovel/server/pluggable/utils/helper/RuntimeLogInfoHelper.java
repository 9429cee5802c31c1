package com.selnovel.server.pluggable.utils.helper;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the platform's helper: the signed-in user of the current request, which the
 * sign-in stand-in keeps in the session under the attribute that usidHash names. A request with no
 * sign-in gets an info with no user.
 */
@Component
public class RuntimeLogInfoHelper {

	public RuntimeLogInfo getRuntimeLogInfo() {
		HttpSession session = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest()
				.getSession(false);
		Object usidHash = session == null ? null : session.getAttribute("usidHash");
		return usidHash == null ? new RuntimeLogInfo(null, null)
				: (RuntimeLogInfo) session.getAttribute(usidHash.toString());
	}

	/**
	 * What the logger prints of the request: its user.
	 */
	public RuntimeLogInfo getRequestHeaderBean() {
		return getRuntimeLogInfo();
	}

	public static class RuntimeLogInfo {

		private final String userId;

		private final Long customerId;

		public RuntimeLogInfo(String userId, Long customerId) {
			this.userId = userId;
			this.customerId = customerId;
		}

		public String getUserId() {
			return userId;
		}

		public Long getCustomerId() {
			return customerId;
		}

		@Override
		public String toString() {
			return "user " + userId;
		}
	}
}
