/*
 * Keeps five settings given once to the constructor and, on each generate call, builds an a from
 * them before passing the path and module name on.
 */
package com.lanriza.util;

import com.lanriza.core.generator.a;

public class JavaGenerator {

	private String basePackage;
	private String url;
	private String username;
	private String password;
	private String driverClassName;

	public JavaGenerator(String basePackage, String url, String username, String password, String driverClassName) {
		this.basePackage = basePackage;
		this.url = url;
		this.username = username;
		this.password = password;
		this.driverClassName = driverClassName;
	}

	public void generate(String pathName, String moduleName) {
		// A fresh a is built per call from fields never reassigned after construction, so every
		// call uses the same settings.
		a generator = new a(this.basePackage, this.url, this.username, this.password, this.driverClassName);
		generator.a(pathName, moduleName);
	}
}
