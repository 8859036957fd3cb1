/*
 * Connects through JDBC with the stored settings and lists every table of the connection's current
 * catalog. For each table it writes <pathName>/<basePackage path>/<moduleName>/<Entity>.java,
 * holding one private field per column followed by a getter and setter for each. Column names
 * become camel-case fields, and SQL type codes map to Java types through toJavaType. Any failure
 * is caught and printed, so the call never throws, and files already written for earlier tables
 * stay on disk.
 */
package com.lanriza.core.generator;

import com.google.common.base.CaseFormat;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/** Writes a class with a field, a getter and a setter per column for every table of the connection's database. */
public final class a {

    private String basePackage;
    private String url;
    private String username;
    private String password;
    private String driverClassName;

    public a(String basePackage, String url, String username, String password, String driverClassName) {
        this.basePackage = basePackage;
        this.url = url;
        this.username = username;
        this.password = password;
        this.driverClassName = driverClassName;
    }

    public void a(String pathName, String moduleName) {
        try {
            // Loads the driver class by name before DriverManager is asked for a connection; a
            // wrong name fails here and ends in the catch below.
            Class.forName(this.driverClassName);
            try (Connection conn = DriverManager.getConnection(this.url, this.username, this.password)) {
                DatabaseMetaData meta = conn.getMetaData();
                String packageName = this.basePackage + "." + moduleName;
                // Passing the connection's catalog limits the listing to its current database, and
                // the TABLE type leaves out views.
                ResultSet tables = meta.getTables(conn.getCatalog(), null, null, new String[] {"TABLE"});
                while (tables.next()) {
                    String tableName = tables.getString("TABLE_NAME");
                    // Lower-casing first makes upper-case names convert too: tbl_menu and TBL_MENU
                    // both become TblMenu.
                    String entityName = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, tableName.toLowerCase());
                    List<String> linesList = new ArrayList<>();
                    List<String> methodsList = new ArrayList<>();
                    linesList.add("package " + packageName + ";");
                    linesList.add("");
                    linesList.add("public class " + entityName + " {");
                    ResultSet cols = meta.getColumns(conn.getCatalog(), null, tableName, null);
                    while (cols.next()) {
                        // Column menu_name becomes field menuName, which the next line turns into
                        // MenuName for getMenuName and setMenuName.
                        String fieldName = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, cols.getString("COLUMN_NAME").toLowerCase());
                        String methodName = CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, fieldName);
                        String javaType = toJavaType(cols.getInt("DATA_TYPE"));
                        linesList.add("\tprivate " + javaType + " " + fieldName + ";");
                        methodsList.add("");
                        methodsList.add("\tpublic " + javaType + " get" + methodName + "() {");
                        methodsList.add("\t\treturn this." + fieldName + ";");
                        methodsList.add("\t}");
                        methodsList.add("");
                        methodsList.add("\tpublic void set" + methodName + "(" + javaType + " " + fieldName + ") {");
                        methodsList.add("\t\tthis." + fieldName + " = " + fieldName + ";");
                        methodsList.add("\t}");
                    }
                    // Fields and accessors are gathered in separate lists so that every field
                    // comes before the first accessor in the written class.
                    linesList.addAll(methodsList);
                    linesList.add("}");
                    // With basePackage com.example and module system, table tbl_menu lands at
                    // <pathName>/com/example/system/TblMenu.java; writeLines creates missing
                    // folders and replaces any existing file.
                    File javaFile = new File(pathName, packageName.replace('.', '/') + "/" + entityName + ".java");
                    FileUtils.writeLines(javaFile, linesList);
                }
            }
        } catch (Exception e) {
            // Errors are only reported, not rethrown, so a caller cannot tell a failed run from a
            // successful one by the call alone.
            e.printStackTrace();
            System.out.println(">>> 生成Java 文件失败!!!");
        }
    }

    /** Maps a java.sql.Types code to the field type; any other type falls back to String. */
    private static String toJavaType(int sqlType) {
        // For example, a BIGINT key gives Long, DECIMAL(10,2) gives java.math.BigDecimal, and
        // VARCHAR or TEXT fall to the default String.
        return switch (sqlType) {
            case Types.BIT, Types.BOOLEAN -> "Boolean";
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> "Integer";
            case Types.BIGINT -> "Long";
            case Types.REAL, Types.FLOAT, Types.DOUBLE -> "Double";
            case Types.NUMERIC, Types.DECIMAL -> "java.math.BigDecimal";
            case Types.DATE, Types.TIME, Types.TIMESTAMP -> "java.util.Date";
            default -> "String";
        };
    }
}
