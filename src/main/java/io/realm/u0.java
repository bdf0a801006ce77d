/*
 * Declares six getters and six setters, covering one Integer, three String and two boolean values.
 */
package io.realm;

public interface u0 {
    public Integer p2();
    public void p(Integer value);
    public String c();
    public void d(String value);
    public String a();
    public void a(String value);
    public String g();
    public void b(String value);
    public boolean d();
    public void a(boolean value);
    public boolean b();
    public void b(boolean value);
}
