package com.spartan.server.authenticate;

import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper.RuntimeLogInfo;
import com.spartan.server.authenticate.entity.Login;
import com.spartan.server.authenticate.repository.AuthenticateRepository;

import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the platform's sign-in: a known, active login is signed in by putting its user into
 * the session under a new usidHash; any other login is refused.
 */
@RestController
public class SignInController {

	@Autowired
	private AuthenticateRepository authenticateRepository;

	@PostMapping("signIn")
	public ResponseEntity<Map<String, Object>> signIn(@RequestParam String loginId, HttpSession session) {
		Login login = authenticateRepository.findActiveLogin(loginId);
		if (login == null) {
			return new ResponseEntity<>(Map.of("success", false), HttpStatus.UNAUTHORIZED);
		}
		String usidHash = UUID.randomUUID().toString();
		session.setAttribute("usidHash", usidHash);
		session.setAttribute(usidHash, new RuntimeLogInfo(login.getUser().getUserId(), login.getUser().getCustomerId()));
		return new ResponseEntity<>(Map.of("success", true, "userId", login.getUser().getUserId()), HttpStatus.OK);
	}
}
