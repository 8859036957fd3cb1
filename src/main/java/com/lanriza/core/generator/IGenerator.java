package com.lanriza.core.generator;

/** Marks a code generator. ClientGenerator's calls are all static, so it declares no method. */
public interface IGenerator {
}
