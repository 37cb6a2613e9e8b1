/*
 * Keeps the automatically maintained rows of granum_address (manual=0) in step with the IPv4
 * addresses of this host's network interfaces. WriteAddressConfig loads the saved rows and
 * collects interface addresses through getInterfaceInformation. It then builds candidate rows for
 * server one, and for servers two and three when their enabled property is ON: one row per
 * interface address, plus a placeholder row per server when the database runs on this machine.
 * Candidates with no equal saved row are inserted, and saved rows with no equal candidate are
 * deleted by id. Rows with manual other than 0 are never read or removed.
 */
package com.zenreno.granum.core.config;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AddressConfig {

    @Value("${berberis.server.1.ssl}")
    String berberisServerOneSsl;

    @Value("${berberis.server.1.port}")
    String berberisServerOnePort;

    @Value("${berberis.server.2.enabled}")
    String berberisServerTwoEnabled;

    @Value("${berberis.server.2.ssl}")
    String berberisServerTwoSsl;

    @Value("${berberis.server.2.port}")
    String berberisServerTwoPort;

    @Value("${berberis.server.3.enabled}")
    String berberisServerThreeEnabled;

    @Value("${berberis.server.3.ssl}")
    String berberisServerThreeSsl;

    @Value("${berberis.server.3.port}")
    String berberisServerThreePort;

    @Value("${spring.datasource.url}")
    String springDatasourceUrl;


    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Shared shape for table rows, interface data and candidates. ID is filled only for rows read
     * from the table, and entries from getInterfaceInformation leave port, ssl and priority null
     * until they are copied into candidates.
     */
    private class AddressDomain{
        public Integer ID;
        public String address;
        public String mask;
        public String name;
        public Integer port;
        public Integer ssl;
        public Integer priority;

    }

    private static String intToMask(int ipAddress) {
        int shft = 0xffffffff << (32 - ipAddress);
        // The arithmetic shift carries the sign bit, so 0xff000000 >> 24 is -1; the byte cast and
        // & 0xff bring each octet back into 0..255, here 255.
        int oct1 = ((byte) ((shft & 0xff000000) >> 24)) & 0xff;
        int oct2 = ((byte) ((shft & 0xff0000) >> 16)) & 0xff;
        int oct3 = ((byte) ((shft & 0xff00) >> 8)) & 0xff;
        int oct4 = ((byte) (shft & 0xff)) & 0xff;
        String submask = oct1 + "." + oct2 + "." + oct3 + "." + oct4;
        return submask;
    }

    /**
     * Returns true when any list entry matches on address and mask (trimmed, case-insensitive),
     * port and ssl. Name, priority and ID are ignored, so a row that differs only in those counts
     * as present and is neither inserted nor deleted.
     */
    private Boolean compareAddress(AddressDomain address, List<AddressDomain> addressList){
        Boolean r = false;

        for (AddressDomain addressDomain : addressList) {
            if(
                addressDomain.address.trim().equalsIgnoreCase(address.address.trim()) &&
                        addressDomain.mask.trim().equalsIgnoreCase(address.mask.trim()) &&
                addressDomain.port.equals(address.port) &&
                addressDomain.ssl.equals(address.ssl) ){
                r = true;
            }
        }

        return r;
    }

    public void WriteAddressConfig() throws SocketException {

        List<AddressDomain> saveAddressList = new ArrayList<>();
        List<AddressDomain> currentAddressList = new ArrayList<>();
        List<AddressDomain> interfaceList = new ArrayList<>();

        String sql = "SELECT id, address,mask,  name,  port, ssl, priority  FROM granum_address WHERE manual=0";


        // Only manual=0 rows are loaded, so both the insert and delete passes below work on those
        // rows alone.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql);

        // Column values are cast straight to Integer and String, so the driver must return those
        // types for these columns or a ClassCastException is thrown.
        for (Map row : rows) {
            AddressDomain addressDomain = new AddressDomain();
            addressDomain.ID = (Integer) row.get("id");
            addressDomain.address = (String) row.get("address");
            addressDomain.mask = ((String) row.get("mask"));
            addressDomain.port = (Integer) row.get("port");
            addressDomain.ssl = (Integer) row.get("ssl");
            addressDomain.priority = (Integer) row.get("priority");
            addressDomain.name = (String) row.get("name");
            saveAddressList.add(addressDomain);
        }

        //Pobieranie danych z systemu (z interfejsów)
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        // Every interface is passed on, including ones that are down; getInterfaceInformation
        // filters out IPv6 and loopback entries.
        for (NetworkInterface netint : Collections.list(nets)) {

            interfaceList.addAll( getInterfaceInformation(netint) );

        }

		Integer isSSL = 0;

        Boolean oneAddress = false;
        String databaseAddress = springDatasourceUrl.substring(springDatasourceUrl.indexOf("//"));
        int hostEnd = databaseAddress.indexOf("/", 2);
        databaseAddress = databaseAddress.substring(2, hostEnd > 0 ? hostEnd : databaseAddress.length());
        databaseAddress = databaseAddress.split(":")[0];

        for (AddressDomain ad : interfaceList) {
            if (ad.address.trim().equalsIgnoreCase(databaseAddress)) {
                oneAddress = true;
            }
        }
        if (databaseAddress.trim().equalsIgnoreCase("localhost")) {
            oneAddress = true;
        }
        if (databaseAddress.trim().equalsIgnoreCase("127.0.0.1")) {
            oneAddress = true;
        }


		// ssl is stored as -1 for ON and 0 otherwise. isSSL is reassigned before each server
		// block, so each block's rows carry that server's own setting.
		if ( berberisServerOneSsl.trim().equalsIgnoreCase("ON")){
			isSSL = -1;
		} else {
			isSSL = 0;
		}

        // Priority is 50000000 + 100000 - port, so a lower port ranks higher. Example: port 8080
        // gives 50091920, and the matching placeholder row below gives 40091920, which keeps
        // interface rows above placeholders for any port up to 65535. A non-numeric port property
        // makes Integer.valueOf throw NumberFormatException.
        for (AddressDomain ad : interfaceList) {
            AddressDomain addressDomain = new AddressDomain();
            addressDomain.address = ad.address;
            addressDomain.mask = ad.mask;
            addressDomain.name = ad.name;
            addressDomain.port = Integer.valueOf(berberisServerOnePort.trim());
            addressDomain.ssl = isSSL;
            addressDomain.priority = 100000 - Integer.valueOf(berberisServerOnePort.trim()) + 50000000;
            currentAddressList.add(addressDomain);
        }

        if (oneAddress) {
            AddressDomain localAddress = new AddressDomain();
            localAddress.address = "%DatabaseAddress%";
            localAddress.mask = "0.0.0.0";
            localAddress.name = "Database address";
            localAddress.port = Integer.valueOf(berberisServerOnePort.trim());
            localAddress.ssl = isSSL;
            localAddress.priority = 100000 - Integer.valueOf(berberisServerOnePort.trim()) + 40000000;
            currentAddressList.add(localAddress);
        }

		// Server one always contributes rows. Server two's rows, and the parsing of its port, only
		// happen when its enabled property is ON (trimmed, case-insensitive).
		if ( berberisServerTwoEnabled.trim().equalsIgnoreCase("ON")){
			if ( berberisServerTwoSsl.trim().equalsIgnoreCase("ON")){
				isSSL = -1;
			} else {
				isSSL = 0;
			}

            for (AddressDomain ad : interfaceList) {
                AddressDomain addressDomain = new AddressDomain();
                addressDomain.address = ad.address;
                addressDomain.mask = ad.mask;
                addressDomain.name = ad.name;
                addressDomain.port = Integer.valueOf(berberisServerTwoPort.trim());
                addressDomain.ssl = isSSL;
                addressDomain.priority = 100000 - Integer.valueOf(berberisServerTwoPort.trim()) + 50000000;
                currentAddressList.add(addressDomain);
            }
            if (oneAddress) {
                AddressDomain localAddress = new AddressDomain();
                localAddress.address = "%DatabaseAddress%";
                localAddress.mask = "0.0.0.0";
                localAddress.name = "Database address";
                localAddress.port = Integer.valueOf(berberisServerTwoPort.trim());
                localAddress.ssl = isSSL;
                localAddress.priority = 100000 - Integer.valueOf(berberisServerTwoPort.trim()) + 40000000;
                currentAddressList.add(localAddress);
            }

		}

		// Same construction for server three, with the same ON check and the same priority bases.
		if ( berberisServerThreeEnabled.trim().equalsIgnoreCase("ON")){
			if ( berberisServerThreeSsl.trim().equalsIgnoreCase("ON")){
				isSSL = -1;
			} else {
				isSSL = 0;
			}

            for (AddressDomain ad : interfaceList) {
                AddressDomain addressDomain = new AddressDomain();
                addressDomain.address = ad.address;
                addressDomain.mask = ad.mask;
                addressDomain.name = ad.name;
                addressDomain.port = Integer.valueOf(berberisServerThreePort.trim());
                addressDomain.ssl = isSSL;
                addressDomain.priority = 100000 - Integer.valueOf(berberisServerThreePort.trim()) + 50000000;
                currentAddressList.add(addressDomain);
            }

            if (oneAddress) {
                AddressDomain localAddress = new AddressDomain();
                localAddress.address = "%DatabaseAddress%";
                localAddress.mask = "0.0.0.0";
                localAddress.name = "Database address";
                localAddress.port = Integer.valueOf(berberisServerThreePort.trim());
                localAddress.ssl = isSSL;
                localAddress.priority = 100000 - Integer.valueOf(berberisServerThreePort.trim()) + 40000000;
                currentAddressList.add(localAddress);
            }

        }

        // Each candidate is compared against the rows loaded before this pass, so two identical
        // candidates are both inserted. New rows get active -1, manual 0 and address_availability
        // 0.
        for (AddressDomain currentAddress : currentAddressList) {
            if(!compareAddress(currentAddress, saveAddressList)){
               jdbcTemplate.execute("INSERT INTO granum_address (name, address, port, ssl, mask, active, manual, priority, address_availability) VALUES('"+ currentAddress.name +"', '"+ currentAddress.address +"', "+ currentAddress.port +", "+ currentAddress.ssl+", '"+ currentAddress.mask +"', " +
                                        " -1, 0, "+ currentAddress.priority +", 0)");
            }
        }

        // Saved rows with no matching candidate are deleted by id. For example, when an
        // interface's address changes, the old row is removed here and the new one was inserted by
        // the previous pass.
        for (AddressDomain saveAddress : saveAddressList) {
            if(!compareAddress(saveAddress, currentAddressList)){
                jdbcTemplate.execute("DELETE FROM granum_address WHERE id="+saveAddress.ID );
            }
        }
    }


    private List<AddressDomain> getInterfaceInformation(NetworkInterface netint) throws SocketException{

        List<AddressDomain> addressDomainList = new ArrayList<>();

        for (InterfaceAddress addres : netint.getInterfaceAddresses()) {
            if(addres.getAddress() != null) {
                if ( !addres.getAddress().toString().contains(":") && !addres.getAddress().toString().contains("127.0.0.1")) {    // eliminowanie IPv6

                    AddressDomain addressDomain = new AddressDomain();
                    addressDomain.address = addres.getAddress().toString().split("/")[1];
                    addressDomain.mask = intToMask(addres.getNetworkPrefixLength());
                    addressDomain.name = netint.getDisplayName() +  " (" + netint.getName() + ")";
                    addressDomainList.add(addressDomain);
                }
            }

        }

        return addressDomainList;
    }



}
