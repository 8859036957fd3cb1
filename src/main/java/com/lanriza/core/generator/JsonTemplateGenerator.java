/*
 * Reads the column metadata of one database table over JDBC and writes a JSON form template for it
 * into the project's test resources config directory. writeJsonTemplate gets a connection from
 * openConnection, which uses the connection settings held in the fields. It then walks the table's
 * columns, maps each SQL type name to a form type through toFormType, and collects the output
 * lines in a list. That list is written to the file in one go at the end.
 */
package com.lanriza.core.generator;

import com.google.common.base.CaseFormat;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class JsonTemplateGenerator {

    private String url;
    private String username;
    private String password;
    private String driverClassName;
    private String projectDir = System.getProperty("user.dir");
    /**
     * Built once when the object is created, so a working directory of /work/app gives
     * /work/app/src/test/resources/config.
     */
    private String configDir = projectDir + "/src/test/resources/config";

    public JsonTemplateGenerator() {
    }
    /**
     * These settings are only read by openConnection. The no-arg constructor leaves them all null.
     */
    public JsonTemplateGenerator(String url, String username, String password, String driverClassName) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.driverClassName = driverClassName;
    }

    private static void generateMenuTemplate() {
        new JsonTemplateGenerator().writeJsonTemplate("tbl_menu", "Menu");
    }


    /** 生成json Template */
    public final void writeJsonTemplate(String dbTableName, String entityName) {
        // If openConnection returns null, getMetaData throws here, and the catch below handles it.
        try (Connection conn = this.openConnection()) {
            DatabaseMetaData meta = conn.getMetaData();
            File jsonFile = new File(this.configDir + "/" + entityName + ".json");
            // This creates the file, and any missing parent directories, before any metadata is
            // read. A later failure can therefore leave an empty file behind.
            FileUtils.touch(jsonFile);
            List<String> linesList = new ArrayList<>();
            linesList.add("{");
            // Both module and name are the lowercased entity name, so "Menu" gives "menu".
            linesList.add("\t\"module\": \"" + entityName.toLowerCase() + "\",");
            linesList.add("\t\"name\": \"" + entityName.toLowerCase() + "\",");
            linesList.add("\t\"fields\": [");
            // The null catalog and schema patterns leave those unrestricted. The table name is
            // used as a pattern, and rows come in the order the driver reports them.
            ResultSet cols = meta.getColumns(null, null, dbTableName, null);
            while (cols.next()) {
                String columnName = cols.getString("COLUMN_NAME");
                String columnType = cols.getString("DATA_TYPE");
                String typeName = cols.getString("TYPE_NAME");
                String columnSize = cols.getString("COLUMN_SIZE");
                String scale = cols.getString("DECIMAL_DIGITS");
                String nullable = cols.getString("IS_NULLABLE");
                String autoIncrement = cols.getString("IS_AUTOINCREMENT");
                System.out.println(
                    columnName + "---" + columnType + "---" + typeName + "---" + columnSize + "---" + scale + "---" + nullable + "---" + autoIncrement
                );

                // sql 类型 转： html 格式表单类型
                String formType = toFormType(typeName);
                linesList.add("\t\t {");
                linesList.add(
                    "\t\t\t \"name\": \"" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, columnName.toLowerCase()) + "\","
                );
                linesList.add(
                    "\t\t\t \"label\": \"" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, columnName.toLowerCase()) + "\","
                );
                linesList.add("\t\t\t \"type\": \"" + formType + "\",");
                linesList.add("\t\t\t \"rules\": [");
                // addComma records whether "required" was already written, so that "maxlength"
                // gets a leading comma only when it follows another rule.
                boolean addComma = false;
                if ("NO".equalsIgnoreCase(nullable)) {
                    linesList.add("\t\t\t\t \"required\"");
                    addComma = true;
                }
                if ("text".equals(formType) || "textarea".equals(formType)) {
                    // 拼装到规则列表的最后, 并去掉后逗号
                    if (addComma) {
                        linesList.add("\t\t\t\t ,\"maxlength\"");
                    } else {
                        linesList.add("\t\t\t\t \"maxlength\"");
                    }
                }
                linesList.add("\t\t\t ], ");
                if ("text".equals(formType) || "textarea".equals(formType)) {
                    // COLUMN_SIZE is written unquoted as a bare JSON number.
                    linesList.add("\t\t\t \"maxlength\": " + columnSize + ",");
                }
                // Audit and version columns, plus any column the driver reports as auto-increment,
                // get hideInEdit true.
                if ("created_by".equalsIgnoreCase(columnName) || "created_date".equalsIgnoreCase(columnName) ||
                    "last_modified_by".equalsIgnoreCase(columnName) || "last_modified_date".equalsIgnoreCase(columnName) ||
                    "version".equalsIgnoreCase(columnName) || "YES".equalsIgnoreCase(autoIncrement)) {
                    linesList.add("\t\t\t \"hideInEdit\": true");
                } else {
                    linesList.add("\t\t\t \"hideInEdit\": false");
                }
                // isLast leaves the trailing comma off the final field object, so the fields array
                // closes as valid JSON.
                if (cols.isLast()) {
                    linesList.add("\t\t }");
                } else {
                    linesList.add("\t\t },");
                }
            }
            linesList.add("\t]");
            linesList.add("}");
            // This replaces the whole file with the collected lines.
            FileUtils.writeLines(jsonFile, linesList);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(">>> 生成Json template 文件失败!!!");
        }
    }

    /**
     * Type names are compared ignoring case. Anything unlisted, such as VARCHAR, or a null name,
     * falls through to "text".
     */
    private static String toFormType(String sqlType) {
        if ("DATE".equalsIgnoreCase(sqlType)) {
            return "date";
        }
        if ("DATETIME".equalsIgnoreCase(sqlType) || "TIMESTAMP".equalsIgnoreCase(sqlType)) {
            return "datetime";
        }
        if ("TIME".equalsIgnoreCase(sqlType)) {
            return "time";
        }
        if ("TINYINT".equalsIgnoreCase(sqlType) || "SMALLINT".equalsIgnoreCase(sqlType) || "MEDIUMINT".equalsIgnoreCase(sqlType) || "INT".equalsIgnoreCase(sqlType) || "INTEGER".equalsIgnoreCase(sqlType) || "BIGINT".equalsIgnoreCase(sqlType)) {
            return "number";
        }
        if ("FLOAT".equalsIgnoreCase(sqlType) || "DOUBLE".equalsIgnoreCase(sqlType) || "DECIMAL".equalsIgnoreCase(sqlType)) {
            return "number";
        }
        if ("TINYTEXT".equalsIgnoreCase(sqlType) || "TEXT".equalsIgnoreCase(sqlType) || "MEDIUMTEXT".equalsIgnoreCase(sqlType) || "LONGTEXT".equalsIgnoreCase(sqlType)) {
            return "textarea";
        }
        return "text";
    }


    /**
     * Loads the driver class by name and then connects. If either step throws, the exception is
     * only printed and null is returned.
     */
    private Connection openConnection() {
        Connection connection = null;
        try {
            Class.forName(this.driverClassName);
            connection = DriverManager.getConnection(this.url, this.username, this.password);
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }
}
