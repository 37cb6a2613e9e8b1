/*
 * Sets up the log file name as a system property and then starts the Spring Boot application. It
 * copies a `--spring.config.location` argument into `berberis.config.location`. If no location is
 * given and `./config/application.properties` is missing, it sets `berberis.config.notExists`. It
 * then reads `berberis.log.fileName` and `spring.datasource.url`, first from the given location
 * and then from the default file, whose values replace the earlier ones when it loads. The last
 * path segment of the URL replaces `%DatabaseName%` in the file name.
 */
package com.zenreno.granum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan
@EnableAutoConfiguration
@EnableTransactionManagement(proxyTargetClass = true)
public class Application {

    public static void main(String[] args) {
    /*Ustawia property berberis.config.location na wartość parametru --spring.config.location (plik z ustawieniami do loadowania jeśli zmienna nei istnieje)

        Jeśli nie istnieje to tworzy property berberis.config.notExists czyli plik z ustawieniami nie istnwieje
     */
        for(int i = 0; i < args.length; i++){
            // Every matching argument is copied, so when the prefix appears more than once the
            // last one wins.
            if(args[i].startsWith("--spring.config.location=")){
                System.setProperty("berberis.config.location", args[i].replace("--spring.config.location=",""));
            }
        }
        // The default file is checked only when no explicit location was passed.
        if(System.getProperty("berberis.config.location") == null){
            File f = new File("./config/application.properties");
            if( ! f.isFile()){
                System.setProperty("berberis.config.notExists", "TRUE");
            }
        }
        // The template is kept whenever neither properties file can be read.
        String berberisLogFileName = "./log/granum_%DatabaseName%_log.txt";
        String berberisDatabaseName = "";
    
        if (System.getProperty("berberis.config.location") != null){
            try{
                Properties props = new Properties();
                // If the file cannot be opened or read, the IOException is caught and reported,
                // and the default template and empty database name remain.
                FileInputStream file = new FileInputStream(System.getProperty("berberis.config.location") );
                props.load(file);
                file.close();
    
                if( props.getProperty("berberis.log.fileName") != null){
                    berberisLogFileName = props.getProperty("berberis.log.fileName");
                } else{
                    berberisLogFileName = "./log/granum_%DatabaseName%_log.txt";
                }
    
                if( props.getProperty("spring.datasource.url") != null){
                    berberisDatabaseName = props.getProperty("spring.datasource.url");
                } else{
                    berberisDatabaseName = "";
                }
            }catch(IOException e){
                System.out.println(
                    "Error not load configuration file "
                    + System.getProperty("berberis.config.location") );
    
            }
        }
    
        // The default file is read on every start, even after an explicit location was loaded. If
        // it loads, both values are replaced, falling back to the template and "" when a key is
        // absent. If it fails, the earlier values stay silently.
        try{
            Properties props = new Properties();
            FileInputStream file = new FileInputStream("./config/application.properties");
            props.load(file);
            file.close();
        
            if( props.getProperty("berberis.log.fileName") != null){
                berberisLogFileName = props.getProperty("berberis.log.fileName");
            } else{
                berberisLogFileName = "./log/granum_%DatabaseName%_log.txt";
            }
        
            if( props.getProperty("spring.datasource.url") != null){
                berberisDatabaseName = props.getProperty("spring.datasource.url");
            } else{
                berberisDatabaseName = "";
            }
        }catch(IOException ignored){
        }
        Integer IndexSlash = berberisDatabaseName.lastIndexOf("/");
        if (IndexSlash.intValue()==-1){
            berberisDatabaseName="";
        }else {
            berberisDatabaseName = berberisDatabaseName.substring(berberisDatabaseName.lastIndexOf("/")+1);
        }
    
        // The `(?i)` flag also matches `%databasename%` in any case. With the default template and
        // "granum" the property becomes `./log/granum_granum_log.txt`.
        System.setProperty("berberis.log.fileName", berberisLogFileName.replaceAll("(?i)%DatabaseName%", berberisDatabaseName));
        
        // The property is set before `run`, so it already exists when the Spring context starts.
        SpringApplication.run(Application.class, args);
    }

}
