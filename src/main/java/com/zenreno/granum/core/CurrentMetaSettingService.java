/*
 * Holds one meta setting ID per HTTP session, behind a target-class proxy so that singleton beans
 * can inject it. The first `getMetaSettingID` call fills the ID from `berberis.metasetting.id`
 * when that is non-null, otherwise from the lowest id in `meta_setting`. A non-null ID then stays
 * for the rest of the session.
 */
package com.zenreno.granum.core;

import com.zenreno.granum.core.domain.MetaSettingDomain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class CurrentMetaSettingService {

	public void setMetaSetting(MetaSettingDomain metaSetting) {
		this.metaSetting = metaSetting;
	}

	private void loadCurrentMetaSetting(){

		// Resolution runs only while the ID is null. A failed database lookup leaves it null, so
		// the next call tries again.
		if(metaSetting.getMetaSettingID()==null){
			if(berberisMetaSettingId==null){
				metaSetting.setMetaSettingID(this.getMetaSettingIdFromDb());
			}else{
				metaSetting.setMetaSettingID(berberisMetaSettingId);
			}
		}
	}

	private Integer getMetaSettingIdFromDb(){
		Integer id;
		try{
			// An empty table makes `queryForObject` throw `EmptyResultDataAccessException`, a
			// `DataAccessException`, so the result is null.
			id = jdbcTemplate.queryForObject("select id from meta_setting order by id asc limit 1", Integer.class);
		}catch(DataAccessException e){
			e.printStackTrace();
			id = null;
		}
		return id;

	}

	public Integer getMetaSettingID() {
		this.loadCurrentMetaSetting();
		return metaSetting.getMetaSettingID();
	}

	private MetaSettingDomain metaSetting = new MetaSettingDomain();

	@Value("${berberis.metasetting.id}")
	Integer berberisMetaSettingId;

	@Autowired
	private JdbcTemplate jdbcTemplate;

}
