/*
 * Loads the module-option permission list from JSON. It prefers the file under src/main/resources
 * relative to the working directory and falls back to the classpath resource when that read
 * throws. The text is passed through Minify, parsed by Jackson into a tree, and then mapped into a
 * list of ModuleOptionDomain objects.
 */
package com.zenreno.granum.core.authentication;

import com.zenreno.granum.core.Minify;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ModuleOption {

    public List<ModuleOptionDomain> loadConfiguration() throws IOException {
        byte[] jsonData = null;
        try {
            jsonData = Files.readAllBytes(Paths.get("src/main/resources/module_option_permissions.json"));
        } catch (Exception e) {
            // The fallback covers runs where the working directory holds no source tree, such as a
            // packaged application.
            InputStream in = getClass().getResourceAsStream("/module_option_permissions.json");
            jsonData = IOUtils.toByteArray(in);
        }

        String conf = new String(jsonData, StandardCharsets.UTF_8);

        Minify minify = new Minify();
        conf = minify.minify(conf);

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode node = objectMapper.readTree(conf);
        TypeReference<List<ModuleOptionDomain>> typeRef
                = new TypeReference<List<ModuleOptionDomain>>() {
        };
        // The anonymous TypeReference subclass keeps the generic element type available at
        // runtime, so elements become ModuleOptionDomain rather than maps.
        List<ModuleOptionDomain> list = objectMapper.readValue(node.traverse(), typeRef);

        return list;
    }

}
