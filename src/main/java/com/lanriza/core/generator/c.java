/*
 * Reads a JSON template holding name, module and fields, and emits a Vue single-file component.
 * The component has one table, whose header and row cells come from every field, and a form, whose
 * controls come only from fields not marked hideInEdit. One pass over the fields fills three
 * lists, which are stitched together in order: header cells, row cells, then form controls. A
 * script block with empty list and form data follows. b does the reading and parsing that a starts
 * with.
 */
package com.lanriza.core.generator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/** Parses a JSON form template and writes its Vue page. */
public final class c {

    /** Writes the template's page to <folder of path>/<module>/<name>.vue: a table of the list and an edit form. */
    public static void a(String path) throws IOException {
        JSONObject template = b(path);
        String name = template.getString("name");
        JSONArray fields = template.getJSONArray("fields");
        List<String> linesList = new ArrayList<>();
        // Row cells and form controls are gathered apart and appended after the header row is
        // closed, since all three come from the same loop.
        List<String> cellsList = new ArrayList<>();
        List<String> formList = new ArrayList<>();
        linesList.add("<template>");
        linesList.add("\t<div>");
        linesList.add("\t\t<table>");
        linesList.add("\t\t\t<tr>");
        for (int i = 0; i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String fieldName = field.getString("name");
            String label = field.getString("label");
            linesList.add("\t\t\t\t<th>" + label + "</th>");
            cellsList.add("\t\t\t\t<td>{{ row." + fieldName + " }}</td>");
            // Hidden fields keep their column and cell but get no form control, so type and rules
            // are read only for shown fields, and rules must be present on each of those.
            if (field.getBooleanValue("hideInEdit")) {
                continue;
            }
            String type = field.getString("type");
            JSONArray rules = field.getJSONArray("rules");
            // A field with rules [required, maxlength] and maxlength 64 yields
            // v-model="form.menuName" required maxlength="64"; an empty rules array yields just
            // the v-model.
            String attributes = " v-model=\"form." + fieldName + "\"" + (rules.contains("required") ? " required" : "")
                + (rules.contains("maxlength") ? " maxlength=\"" + field.getString("maxlength") + "\"" : "");
            if ("textarea".equals(type)) {
                formList.add("\t\t\t<label>" + label + " <textarea" + attributes + "></textarea></label>");
            } else {
                // HTML inputs have no datetime type, so it becomes datetime-local; other types
                // pass through as given.
                type = "datetime".equals(type) ? "datetime-local" : type;
                formList.add("\t\t\t<label>" + label + " <input type=\"" + type + "\"" + attributes + "></label>");
            }
        }
        linesList.add("\t\t\t</tr>");
        linesList.add("\t\t\t<tr v-for=\"(row, index) in list\" :key=\"index\">");
        linesList.addAll(cellsList);
        linesList.add("\t\t\t</tr>");
        linesList.add("\t\t</table>");
        linesList.add("\t\t<form>");
        linesList.addAll(formList);
        linesList.add("\t\t</form>");
        linesList.add("\t</div>");
        linesList.add("</template>");
        linesList.add("");
        linesList.add("<script>");
        linesList.add("export default {");
        linesList.add("\tname: '" + name + "',");
        linesList.add("\tdata() {");
        linesList.add("\t\treturn { list: [], form: {} };");
        linesList.add("\t}");
        linesList.add("};");
        linesList.add("</script>");
        // Template src/test/resources/config/Menu.json with module menu and name menu writes
        // src/test/resources/config/menu/menu.vue. A bare file name has no parent folder, so in
        // that case the page lands relative to the working directory.
        File vueFile = new File(new File(path).getParentFile(), template.getString("module") + "/" + name + ".vue");
        FileUtils.writeLines(vueFile, linesList);
    }

    /** Reads the file at path as UTF-8 and parses it; a missing file throws its IOException. */
    public static JSONObject b(String path) throws IOException {
        return JSONObject.parseObject(FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8));
    }
}
