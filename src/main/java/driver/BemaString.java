/*
 * Mutable holder of one public String, buffer, read or set directly.
 */
package driver;

class BemaString {

	public String buffer;
}
