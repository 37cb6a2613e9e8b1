/*
 * Builds the Spring beans that set up the embedded web server, the database pool, the upload
 * limit, request monitoring and logging at startup. Datasource settings come from up to three
 * property files applied in turn, so a later file overrides an earlier one key by key. The
 * placeholder configurer is static so Spring can create it before it resolves the @Value fields,
 * and it can add a classpath property file when server 1 uses SSL. After injection, initIt logs
 * startup warnings and rebuilds the log4j setup, while the container bean adds up to two extra
 * connectors beside the main port.
 */
package com.zenreno.granum.core.config;

import com.zenreno.granum.core.authentication.CurrentWorkerService;
import com.zenreno.granum.core.authentication.UserDB;
import com.zenreno.granum.core.exception.ErrorResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.servlet.Filter;

import net.bull.javamelody.MonitoringFilter;

import org.apache.catalina.connector.Connector;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.FilterRegistrationBean;
import org.springframework.boot.context.embedded.ServletRegistrationBean;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Configuration
@EnableScheduling
@EnableAsync
@PropertySource(value = "file:security/security.properties", ignoreResourceNotFound = true)
public class CoreConfig {
	/**
	 * Used by initIt, updateLog4jConfiguration and the connector builders to report configuration
	 * problems.
	 */
	private final Log log = LogFactory.getLog(getClass());
	@Autowired private CurrentWorkerService currentWorker;
	@Autowired private UserDB userDB;

	/**
	 * appVersion and appArtifactId are only trimmed and printed in the startup banner; having no
	 * default, a missing key stops context startup.
	 */
	@Value("${appVersion}")
	String appVersion;

	@Value("${appArtifactId}")
	String appArtifactId;
	
	/**
	 * When this reads "on" in any case after trimming, updateLog4jConfiguration turns on TRACE
	 * logging for Spring JDBC statements.
	 */
	@Value("${berberis.log.sql}")
	String berberisLogSql;

	/**
	 * Parsed as an integer for the main connector, so a non-numeric value throws
	 * NumberFormatException when the container bean is built.
	 */
	@Value("${server.port}")
	String serverPort;
	/**
	 * Connectors two and three share this path; if no file exists there, an SSL connector is left
	 * out.
	 */
	@Value("${berberis.server.ssl.key-store:''}")
	String berberisServerSslKeyStore;

	@Value("${berberis.server.ssl.key-store-password:''}")
	String berberisServerSslKeyStorePassword;

	/**
	 * Type and alias default to empty, and then they are not passed to the protocol, so Tomcat's
	 * own defaults apply.
	 */
	@Value("${berberis.server.ssl.key-store-type:}")
	String berberisServerSslKeyStoreType;

	@Value("${berberis.server.ssl.key-alias:}")
	String berberisServerSslKeyAlias;

	/**
	 * properties() reads these SSL flags straight from the files instead, because it runs before
	 * these fields are injected.
	 */
	@Value("${berberis.server.1.ssl}")
	String berberisServerOneSsl;

	/**
	 * Enabled flags are trimmed and compared with "ON" ignoring case; any other value leaves that
	 * connector out.
	 */
	@Value("${berberis.server.2.enabled}")
	String berberisServerTwoEnabled;

	@Value("${berberis.server.2.ssl}")
	String berberisServerTwoSsl;

	/**
	 * Port strings are parsed only when the matching connector is actually returned.
	 */
	@Value("${berberis.server.2.port}")
	String berberisServerTwoPort;

	@Value("${berberis.server.3.enabled}")
	String berberisServerThreeEnabled;

	@Value("${berberis.server.3.ssl}")
	String berberisServerThreeSsl;

	@Value("${berberis.server.3.port}")
	String berberisServerThreePort;
	
	@Bean
    public FilterRegistrationBean filterRegistrationBean() {
        Filter javaMelodyFilter = new MonitoringFilter();

        FilterRegistrationBean javaMelodyFilterBean =
            new FilterRegistrationBean(javaMelodyFilter, new ServletRegistrationBean[0]);
        javaMelodyFilterBean.addServletNames("monitoring");
        javaMelodyFilterBean.addUrlPatterns("/*");
        return javaMelodyFilterBean;
	}
	
	@Bean
	public MultipartResolver multipartResolver() {
	      CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
	      // An upload request larger than 500000 bytes (about 488 KiB) is rejected by the
	      // resolver.
	      multipartResolver.setMaxUploadSize(500000);
	      return multipartResolver;
	}

	@Bean
	public ConnectionValidator connectionValidator() {
		return new ConnectionValidator();
	}

	@Bean
	@Primary
	public org.apache.tomcat.jdbc.pool.DataSource dataSource()  {
	    org.apache.tomcat.jdbc.pool.DataSource ds =
	    		(org.apache.tomcat.jdbc.pool.DataSource)
	    	org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder
	    		.create().build();
		
		// The classpath application.properties is applied first; only keys present in a file are
		// set, so an absent key keeps the value set earlier.
		try {
			Properties props = new Properties();
			InputStream configStream = getClass().getResourceAsStream("/application.properties");
			props.load(configStream);
			if (props.getProperty("spring.datasource.driverClassName") != null)
				ds.setDriverClassName(props.getProperty("spring.datasource.driverClassName").trim());
			if (props.getProperty("spring.datasource.url") != null)
				ds.setUrl(props.getProperty("spring.datasource.url").trim());
			if (props.getProperty("spring.datasource.username") != null)
				ds.setUsername(props.getProperty("spring.datasource.username").trim());
			if (props.getProperty("spring.datasource.password") != null)
				ds.setPassword(props.getProperty("spring.datasource.password").trim());
			configStream.close();
		} catch (IOException e) {
			System.out.println("Error not load configuration file " + "/application.properties");
		}
		// ./config/application.properties, relative to the working directory, overrides the
		// classpath values; a missing file throws FileNotFoundException, which is silently
		// ignored.
		try {
			Properties props = new Properties();
			FileInputStream file = new FileInputStream("./config/application.properties");
			props.load(file);
			if (props.getProperty("spring.datasource.driverClassName") != null)
				ds.setDriverClassName(props.getProperty("spring.datasource.driverClassName").trim());
			if (props.getProperty("spring.datasource.url") != null)
				ds.setUrl(props.getProperty("spring.datasource.url").trim());
			if (props.getProperty("spring.datasource.username") != null)
				ds.setUsername(props.getProperty("spring.datasource.username").trim());
			if (props.getProperty("spring.datasource.password") != null)
				ds.setPassword(props.getProperty("spring.datasource.password").trim());
			file.close();
		} catch (IOException e) {
		}
		
		// The file named by the berberis.config.location system property is applied last and wins.
		// Example: url A on the classpath, B in ./config and C here gives C.
		String berberisConfigLocation = System.getProperty("berberis.config.location");
		if (berberisConfigLocation != null) {
			try {
				Properties props = new Properties();
				FileInputStream file = new FileInputStream(berberisConfigLocation);
				props.load(file);
				if (props.getProperty("spring.datasource.driverClassName") != null)
					ds.setDriverClassName(props.getProperty("spring.datasource.driverClassName").trim());
				if (props.getProperty("spring.datasource.url") != null)
					ds.setUrl(props.getProperty("spring.datasource.url").trim());
				if (props.getProperty("spring.datasource.username") != null)
					ds.setUsername(props.getProperty("spring.datasource.username").trim());
				if (props.getProperty("spring.datasource.password") != null)
					ds.setPassword(props.getProperty("spring.datasource.password").trim());
				file.close();
			} catch (IOException e) {
				System.out.println("Error not load configuration file " + berberisConfigLocation);
			}
		}

		// With both tests on and interval 0, the validator runs on every borrow and every return
		// instead of reusing a recent result.
		ds.getPoolProperties().setTestOnBorrow(true);
		ds.getPoolProperties().setTestOnReturn(true);
		ds.getPoolProperties().setValidationInterval(0L);
		// Called through the @Configuration proxy, connectionValidator() returns the same
		// singleton bean rather than a new instance.
		ds.getPoolProperties().setValidator(connectionValidator());
		return ds;
	}
	  
	@PostConstruct
	public void initIt() throws Exception {
		log.info("Aplikacja: " + appArtifactId.trim() + ",   wersja: " + appVersion.trim() + "                -----------------------------------------------------------");


		// Only the presence of this system property matters; its value is never read.
		if (System.getProperty("berberis.config.notExists") != null) {
			log.error(
					"Nie istniej plik konfiguracyjny. !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n" + "Plik ten powinien być w "
							+ "./config/application.properties" + " albo podany w linii uruchomienia granum w parametrze --spring.config.location\n"
							+ "Przykład: %JAVA_HOME%/bin/java  -Dfile.encoding=UTF-8  -jar bin/granum.jar --spring.config.location=./config/granum_maxima.properties");
		}
		// Both files feed the datasource settings and the SSL flag check, so having both can mix
		// values from each.
		if (System.getProperty("berberis.config.location") != null) {
			File f = new File("./config/application.properties");
			if (f.isFile()) {
				log.warn(
						"Granum uruchomiono z dwoma plikami konfiguracyjnymi: " + "./config/application.properties" + " oraz "
								+ System.getProperty("berberis.config.location") + "\n Może to powodować nieprzewidywalne działanie systemu.");
			}
		}

		// Logging is rebuilt last, after the banner and warnings have gone out under the earlier
		// setup.
		updateLog4jConfiguration();
	}
  
	/**
	 * Loads the classpath log4j.properties, optionally adds TRACE loggers, then resets log4j and
	 * applies the result, so these settings replace whatever was configured before.
	 */
	private void updateLog4jConfiguration() {
		Properties props = new Properties();
		log.info("Rekonfiguracja parametrów logowania");
		try {
			InputStream configStream = getClass().getResourceAsStream("/log4j.properties");
			props.load(configStream);
			configStream.close();
		} catch (IOException e) {
			System.out.println("Errornot laod configuration file ");
		}
		
		// Example: "ON " trims to "ON", which matches "on" ignoring case.
		if (berberisLogSql.trim().equalsIgnoreCase("on")) { 
			props.setProperty("log4j.logger.org.springframework.jdbc.core", "TRACE");
			props.setProperty("log4j.logger.org.springframework.jdbc.core.StatementCreatorUtils", "TRACE");
		}
		// PropertyConfigurator.configure adds to the current setup, so the reset first drops
		// earlier appenders and levels.
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(props);
	}
	
	/**
	 * The main connector listens on server.port; connectors two and three are added only when
	 * enabled and successfully built.
	 */
	@Bean
	public EmbeddedServletContainerFactory servletContainer() {
		TomcatEmbeddedServletContainerFactory tomcat = new TomcatEmbeddedServletContainerFactory();
		tomcat.setPort(Integer.valueOf(serverPort.trim()));

		if (berberisServerTwoEnabled.trim().equalsIgnoreCase("ON")) {
			Connector connectorTwo = createConnectorTwo();
			// A null result means SSL was requested but the key store file was not found, so the
			// server starts without that port.
			if (connectorTwo != null) {
				tomcat.addAdditionalTomcatConnectors(connectorTwo);
			}
		}

		if (berberisServerThreeEnabled.trim().equalsIgnoreCase("ON")) {
			Connector connectorThree = createConnectorThree();
			if (connectorThree != null) {
				tomcat.addAdditionalTomcatConnectors(connectorThree);
			}
		}
		return tomcat;
	}
  	
	/**
	 * Builds an NIO HTTP connector; with SSL on it needs the shared key store file to exist,
	 * otherwise it logs the path and returns null.
	 */
	private Connector createConnectorTwo() {
		Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
		Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();

		// The shared key-store path and password default to the literal two characters '' when unset, so
		// this path is then "''", which normally does not exist.
		File keystore = new File(berberisServerSslKeyStore.trim());

		if (berberisServerTwoSsl.trim().equalsIgnoreCase("ON")) {
			if (keystore.exists()) {
			protocol.setSSLEnabled(true);
			protocol.setKeystoreFile(keystore.getAbsolutePath());
			protocol.setKeystorePass(berberisServerSslKeyStorePassword.trim());
			// After trimming, equalsIgnoreCase("") only tests for an empty string.
			if (! berberisServerSslKeyStoreType.trim().equalsIgnoreCase("")) {
				protocol.setKeystoreType(berberisServerSslKeyStoreType.trim());
			}
			if (! berberisServerSslKeyAlias.trim().equalsIgnoreCase("")) {
				protocol.setKeyAlias(berberisServerSslKeyAlias.trim());
			}
			connector.setScheme("https");
			connector.setSecure(true);
			} else {
				log.info("Dla portu=" + berberisServerTwoPort +
					" ustawiono obsługę SSL " +
					"jednak nie znaleziono certyfikatu w podanej ścieżce '" +
					berberisServerSslKeyStore.trim() +
					"'. Certyfikat należy kupić lub " +
					"wygenerować samodzielnie. W tym drugim przypadku przeglądarka będzie " +
					"ostrzegać że certyfikat jest niezaufany.");
				return null;
			}
		 } else {
		    // Plain HTTP needs no key store, so the key store path is not checked on this branch.
		    connector.setScheme("http");
		 }
		// Reached only when the connector is returned, so a bad port value fails only for a
		// connector that is actually built.
		connector.setPort(Integer.valueOf(berberisServerTwoPort.trim()));
		return connector;
	}
	
	/**
	 * Same steps as createConnectorTwo, driven by the server 3 SSL flag and port.
	 */
	private Connector createConnectorThree() {
		Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
		Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();

		File keystore = new File(berberisServerSslKeyStore.trim());

		// If SSL is on and the key store is missing, the method returns null and servletContainer
		// leaves this port out.
		if (berberisServerThreeSsl.trim().equalsIgnoreCase("ON")) {
			if (keystore.exists()) {
				if (berberisServerThreeSsl.trim().equalsIgnoreCase("ON")) {
					protocol.setSSLEnabled(true);
					protocol.setKeystoreFile(keystore.getAbsolutePath());
					protocol.setKeystorePass(berberisServerSslKeyStorePassword.trim());
					if (! berberisServerSslKeyStoreType.trim().equalsIgnoreCase("")) {
						protocol.setKeystoreType(berberisServerSslKeyStoreType.trim());
					}
					if (! berberisServerSslKeyAlias.trim().equalsIgnoreCase("")) {
						protocol.setKeyAlias(berberisServerSslKeyAlias.trim());
					}
				}
			connector.setScheme("https");
			connector.setSecure(true);
			} else {
				log.info("Dla portu=" + berberisServerThreePort +
					" ustawiono obsługę SSL " +
					"jednak nie znaleziono certyfikatu w podanej ścieżce '" +
					berberisServerSslKeyStore.trim() +
					"'. Certyfikat należy kupić lub " +
					"wygenerować samodzielnie. W tym drugim przypadku przeglądarka będzie " +
					"ostrzegać że certyfikat jest niezaufany.");
				return null;
			}
		 } else {
		    connector.setScheme("http");
		 }
		// Reached only when the connector is returned, so a bad port value fails only for a
		// connector that is actually built.
		connector.setPort(Integer.valueOf(berberisServerThreePort.trim()));
		return connector;
	}

	/**
	 * The external file is loaded first and ./config/application.properties second into the same
	 * Properties, so for the SSL flags the ./config values win where both define a key, the
	 * reverse of the order used in dataSource.
	 */
	@Bean
	public static PropertySourcesPlaceholderConfigurer properties() {
		PropertySourcesPlaceholderConfigurer pspc = new PropertySourcesPlaceholderConfigurer();

		Properties props = new Properties();

		String berberisServer1Ssl = null;
		String berberisServer2Ssl = null;
		String berberisServer3Ssl = null;

		String berberisConfigLocation = System.getProperty("berberis.config.location");
		if (berberisConfigLocation != null) {
			try {
				FileInputStream file = new FileInputStream(berberisConfigLocation);
				props.load(file);
				file.close();
				berberisServer1Ssl = props.getProperty("berberis.server.1.ssl");
				berberisServer2Ssl = props.getProperty("berberis.server.2.ssl");
				berberisServer3Ssl = props.getProperty("berberis.server.3.ssl");
			} catch (IOException e) {
				System.out.println("Error not load configuration file " + berberisConfigLocation);
			}
		}

		try {
			FileInputStream file = new FileInputStream("./config/application.properties");
			props.load(file);
			file.close();
			berberisServer1Ssl = props.getProperty("berberis.server.1.ssl");
			berberisServer2Ssl = props.getProperty("berberis.server.2.ssl");
			berberisServer3Ssl = props.getProperty("berberis.server.3.ssl");
		} catch (IOException e) {
		}

		// If any server's SSL flag is ON, ./security/security.properties must exist; otherwise
		// ErrorResource is thrown and context startup stops.
		if ((berberisServer1Ssl != null && berberisServer1Ssl.trim().equalsIgnoreCase("ON"))
				|| (berberisServer2Ssl != null && berberisServer2Ssl.trim().equalsIgnoreCase("ON"))
				|| (berberisServer3Ssl != null && berberisServer3Ssl.trim().equalsIgnoreCase("ON"))) {
			try {
				new FileInputStream("./security/security.properties");
			} catch (IOException e) {
				throw new ErrorResource("",
					"Dla przynajmniej jednego z portów ustawiono tryb SSL ale nie odnaleziono wymaganego pliku: 'security/security.properties'");
			}
		}

		// Only server 1's flag adds enable_ssl_on_server1.properties from the classpath as an
		// extra placeholder source.
		if (berberisServer1Ssl != null && berberisServer1Ssl.trim().equalsIgnoreCase("ON")) {
			pspc.setLocations(new ClassPathResource("enable_ssl_on_server1.properties"));
		}
		return pspc;
	}
}
