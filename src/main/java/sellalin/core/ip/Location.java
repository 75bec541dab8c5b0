/*
 * Serializable holder with write-only fields and a toString that prints all four. With no equals
 * defined, Redis round-trips can be compared through the toString output.
 */
package sellalin.core.ip;

import java.io.Serializable;
import java.util.Date;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;

	private String city;
	private String address;
	private int a;
	private Date b;

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setA(int a) {
		this.a = a;
	}

	public void setB(Date b) {
		this.b = b;
	}

	@Override
	public String toString() {
		return "Location [city=" + city + ", address=" + address + ", a=" + a + ", b=" + b + "]";
	}
}
