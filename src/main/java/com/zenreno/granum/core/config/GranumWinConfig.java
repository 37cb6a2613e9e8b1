package com.zenreno.granum.core.config;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class GranumWinConfig {
	
	@Value("${spring.datasource.url}")
	String springDatasourceUrl;
	
	public class GranumWinAddressDomain {
		public String  address;
		public Integer port;
		public Integer ssl;
		public Integer address_availability;
		public Boolean is_alive;
		public  String getURI() {
				String r = "";
				if (address != null && port != null && ssl != null) {
					if (ssl == -1)
						 r = "https://";
					else
						 r = "http://";
				    r = r.concat(address).concat(":").concat(port.toString());
				};
			    return r;
		}
	}

	@Autowired  private JdbcTemplate jdbcTemplate;

	public class GranumWinAddressRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			GranumWinAddressDomain gwa = new GranumWinAddressDomain();
			gwa.address = rs.getString("address");
			// getInt returns 0 for SQL NULL, so port and ssl are never null when built by this
			// mapper.
			gwa.port = rs.getInt("port");
			gwa.ssl = rs.getInt("ssl");
			gwa.address_availability = rs.getInt("address_availability");
			gwa.is_alive = rs.getBoolean("is_alive");
			return gwa; 
		}
	
	}

	public GranumWinAddressDomain granumWinAddress() {
	// wyciagnij z springDatasourceUrl adres hosta - bez "//", portu i nazwy bazy
		String databaseAddress = springDatasourceUrl.substring(springDatasourceUrl.indexOf("//")); 
		int addressEnd = databaseAddress.indexOf("/", 2);
		databaseAddress = databaseAddress.substring(2, addressEnd < 0 ? databaseAddress.length() : addressEnd);
		databaseAddress = databaseAddress.split(":")[0];
		
		String sql = "SELECT  address,   port, ssl, "
				+ "address_availability, is_alive FROM granum_win_address_get("
				+ "?, 0)";

	    // queryForObject throws unless the query returns exactly one row.
	    GranumWinAddressDomain gwa = (GranumWinAddressDomain) jdbcTemplate.queryForObject(sql, new Object[] { databaseAddress }, new GranumWinAddressRowMapper());
	    return gwa;
	}
}
