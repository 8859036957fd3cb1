/*
 * Integration tests that need a MariaDB server on localhost with a gen database and a gen/gen
 * login. A one-time setup recreates tbl_menu and writes its Menu.json template. The tests then
 * check that template's field list, the Vue page generated from it, the Java class generated from
 * the database, and what happens with a wrong password, an unknown table or a missing file.
 * Templates and pages are written inside src/test/resources/config, while the Java output goes to
 * a temporary folder.
 */
package com.lanriza;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.lanriza.core.generator.JsonTemplateGenerator;
import com.lanriza.util.ClientGenerator;
import com.lanriza.util.JavaGenerator;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import javax.tools.ToolProvider;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorTest {

    static final String URL = "jdbc:mariadb://localhost:3306/gen", DRIVER = "org.mariadb.jdbc.Driver";
    /**
     * JSON is the file the setup's writeJsonTemplate call for entity Menu is expected to leave in
     * CONFIG; the template tests all read it.
     */
    static final String CONFIG = "src/test/resources/config", JSON = CONFIG + "/Menu.json";

    /**
     * Dropping first makes every run start from the same seven columns, whose sizes and types the
     * expected field list below depends on.
     */
    @BeforeAll
    static void createTable() throws Exception {
        try (Connection conn = DriverManager.getConnection(URL, "gen", "gen")) {
            conn.createStatement().execute("DROP TABLE IF EXISTS tbl_menu");
            conn.createStatement().execute("CREATE TABLE tbl_menu (id BIGINT AUTO_INCREMENT PRIMARY KEY, menu_name VARCHAR(64) NOT NULL,"
                + " remark TEXT, sort INT, price DECIMAL(10,2), created_by VARCHAR(32), created_date DATETIME)");
        }
        new JsonTemplateGenerator(URL, "gen", "gen", DRIVER).writeJsonTemplate("tbl_menu", "Menu");
    }

    @Test
    void writesJsonTemplate() throws Exception {
        JSONObject template = ClientGenerator.parseJsonFile(JSON);
        assertEquals("menu menu", template.getString("module") + " " + template.getString("name"));
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < template.getJSONArray("fields").size(); i++) {
            JSONObject f = template.getJSONArray("fields").getJSONObject(i);
            fields.add(f.getString("name") + " " + f.getString("label") + " " + f.getString("type") + " " + f.get("rules") + " " + f.get("maxlength") + " " + f.get("hideInEdit"));
        }
        // Each entry holds name, label, type, rules, maxlength and hideInEdit. For example,
        // VARCHAR(64) menu_name gives text with required and maxlength 64, TEXT gives textarea
        // with 65535, and id and the created_ columns are hidden in edit.
        assertEquals(List.of("id Id number [\"required\"] null true",
            "menuName MenuName text [\"required\",\"maxlength\"] 64 false",
            "remark Remark textarea [\"maxlength\"] 65535 false",
            "sort Sort number [] null false",
            "price Price number [] null false",
            "createdBy CreatedBy text [\"maxlength\"] 32 true",
            "createdDate CreatedDate datetime [] null true"), fields);
    }

    @Test
    void generatesVuePage() throws Exception {
        ClientGenerator.generateVue(JSON);
        String page = FileUtils.readFileToString(new File(CONFIG + "/menu/menu.vue"), UTF_8);
        assertTrue(page.contains("<input type=\"text\" v-model=\"form.menuName\" required maxlength=\"64\">"));
        assertTrue(page.contains("<textarea v-model=\"form.remark\" maxlength=\"65535\"></textarea>"));
        assertTrue(page.contains("<input type=\"number\" v-model=\"form.sort\">"));
        assertTrue(page.contains("<th>CreatedBy</th>") && page.contains("{{ row.createdBy }}"));
        // Hidden fields still appear as table columns but must have no v-model binding.
        assertFalse(page.contains("form.createdBy") || page.contains("form.createdDate") || page.contains("form.id"));
        // created_date is hidden in the edit form, so a copy that shows it tries the datetime input.
        JSONObject template = ClientGenerator.parseJsonFile(JSON);
        // Index 6 is the seventh field, createdDate, in the column order the first test expects.
        template.getJSONArray("fields").getJSONObject(6).put("hideInEdit", false);
        FileUtils.writeStringToFile(new File(CONFIG + "/Shown.json"), template.toJSONString(), UTF_8);
        // Shown.json keeps module menu and name menu, so this page overwrites the same
        // menu/menu.vue that is read back next.
        ClientGenerator.generateVue(CONFIG + "/Shown.json");
        page = FileUtils.readFileToString(new File(CONFIG + "/menu/menu.vue"), UTF_8);
        assertTrue(page.contains("<input type=\"datetime-local\" v-model=\"form.createdDate\">"));
    }

    @Test
    void writesCompilingJavaClass(@TempDir Path dir) throws Exception {
        // Every table of the gen database is generated, but only TblMenu is checked and compiled.
        new JavaGenerator("com.example", URL, "gen", "gen", DRIVER).generate(dir.toString(), "system");
        File source = dir.resolve("com/example/system/TblMenu.java").toFile();
        String java = FileUtils.readFileToString(source, UTF_8);
        for (String field : List.of("Long id", "String menuName", "String remark", "Integer sort", "java.math.BigDecimal price", "java.util.Date createdDate")) {
            assertTrue(java.contains("private " + field + ";"), field);
        }
        // The compiler returns 0 on success; the generated class uses only java.lang and fully
        // qualified types, so it compiles on its own.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.getPath()));
    }

    @Test
    void errorPaths(@TempDir Path dir) throws Exception {
        File denied = new File(CONFIG + "/Denied.json");
        // Removing a leftover file first keeps an earlier run from masking the check that a
        // refused login writes nothing.
        denied.delete();
        new JsonTemplateGenerator(URL, "gen", "wrong", DRIVER).writeJsonTemplate("tbl_menu", "Denied");
        assertFalse(denied.exists());
        new JsonTemplateGenerator(URL, "gen", "gen", DRIVER).writeJsonTemplate("no_such_table", "Nothing");
        // An unknown table still produces a template, with an empty fields array.
        assertTrue(ClientGenerator.parseJsonFile(CONFIG + "/Nothing.json").getJSONArray("fields").isEmpty());
        assertThrows(IOException.class, () -> ClientGenerator.parseJsonFile(CONFIG + "/Missing.json"));
        // A refused login must neither throw nor create anything in the empty temporary folder.
        new JavaGenerator("com.example", URL, "gen", "wrong", DRIVER).generate(dir.toString(), "system");
        assertEquals(0, dir.toFile().list().length);
    }
}
