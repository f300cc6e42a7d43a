/*
 * Mutable holder of one public int, number, read or set directly.
 */
package driver;

class BemaInteger {

	public int number;
}
