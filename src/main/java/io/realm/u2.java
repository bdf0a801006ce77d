/*
 * Accessors t2 implements over its columns: two String fields and three boolean flags, each with a
 * getter and setter.
 */
package io.realm;

public interface u2 {
    public boolean S2();
    public String a();
    public void a(String value);
    public void a(boolean value);
    public void b(String value);
    public void b(boolean value);
    public boolean b();
    public void b0(boolean value);
    public String c();
    public boolean d();
}
