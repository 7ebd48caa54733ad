/*
 * Declares a class holding one package-private int field, which starts at zero.
 */
package com.mineren.weijuxing.my;

public class test {

	int a111;
}
