package com.lanriza;

import com.lanriza.core.generator.JsonTemplateGenerator;
import com.lanriza.util.ClientGenerator;
import com.lanriza.util.JavaGenerator;

/** Runs the four calls for a table and entity named on the command line, against the gen database of .ci/run. */
public class Example {

    /**
     * args[0] is the table and args[1] the entity name. Both are required; fewer arguments throw.
     */
    public static void main(String[] args) throws Exception {
        String url = "jdbc:mariadb://localhost:3306/gen";
        String driver = "org.mariadb.jdbc.Driver";
        new JsonTemplateGenerator(url, "gen", "gen", driver).writeJsonTemplate(args[0], args[1]);
        // This is where GeneratorTest also finds the template written for an entity name.
        String template = "src/test/resources/config/" + args[1] + ".json";
        System.out.println(ClientGenerator.parseJsonFile(template));
        ClientGenerator.generateVue(template);
        new JavaGenerator("com.example", url, "gen", "gen", driver).generate("target/example", "system");
    }
}
