package com.zenreno.granum;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.boot.test.IntegrationTest;
import org.springframework.boot.test.SpringApplicationConfiguration;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * Shared configuration of the HTTP tests: the real program on a random port, against the database that
 * .ci/run loads from db/, called as the administrator worker of db/00-core.sql.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@SpringApplicationConfiguration(classes = Application.class)
@WebAppConfiguration
@IntegrationTest("server.port=0")
public abstract class ApiTestBase {

	public static final String ADMIN_LOGIN = "admin";
	public static final String ADMIN_PASSWORD = "admin";

	@Value("${local.server.port}")
	protected int port;

	@Autowired
	private TomcatEmbeddedServletContainerFactory containerFactory;

	protected TestRestTemplate admin = new TestRestTemplate(ADMIN_LOGIN, ADMIN_PASSWORD);

	/**
	 * The task runner calls the port the container factory was given; the tests serve on a random port
	 * (server.port=0), so the factory is told the port actually used.
	 */
	@Before
	public void taskRunnerCallsThisServer() {
		containerFactory.setPort(port);
	}

	protected String url(String path) {
		return "http://localhost:" + port + "/berberis" + path;
	}
}
