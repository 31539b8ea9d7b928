/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zenvorio.gwei;

public class SophixStubApplication {
}
