/*
 * Static entry points that pass a path straight to class c: generateVue calls c.a, parseJsonFile
 * returns the JSONObject from c.b, and any IOException propagates to the caller.
 */
package com.lanriza.util;

import com.alibaba.fastjson.JSONObject;
import com.lanriza.core.generator.IGenerator;
import com.lanriza.core.generator.c;

import java.io.IOException;

public class ClientGenerator implements IGenerator {

    public static void generateVue(String path) throws IOException {
    	c.a(path);
    }

    public static JSONObject parseJsonFile(String path) throws IOException {
        return c.b(path);
    }
}
