/*
 * Checks the HTTP helpers against the local test server. On a 200 answer, startGet and startPost
 * return the body as a string. On the 404 the server sends for an unknown path or a missing
 * picture, they return null. The expected version 2 comes from the seed the server was reset to.
 */
package com.fenremex.captain.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenremex.base.net.HttpRequest;
import com.fenremex.captain.AppTestBase;
import com.fenremex.captain.server.CaptainServer;

import org.junit.Test;

public class HttpHelpersTest extends AppTestBase {

	@Test
	public void bodyOfA200AndNullOtherwise() {
		HttpRequest version = new HttpRequest(CaptainServer.BASE + "/master/user/checkVersion");
		assertTrue(version.startGet("versionCode=1").contains("\"version\":2"));
		assertTrue(version.startPost("device=android").contains("\"code\":\"SUCCESS\""));
		assertEquals("apk of version 2", new CaptainHttpRequest(CaptainServer.BASE + "/apk/captain-2.apk").startGet());

		assertNull(new HttpRequest(CaptainServer.BASE + "/no/such/call").startGet());
		assertNull(new HttpRequest(CaptainServer.BASE + "/no/such/call").startPost("a=1"));
		assertNull(new CaptainHttpRequest(CaptainServer.BASE + "/pic/none.png").startGet());
	}
}
