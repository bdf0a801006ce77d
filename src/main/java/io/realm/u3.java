/*
 * Declares accessors for a model holding String, Integer, Double, Date and boolean values and one
 * ServiceReference.
 */
package io.realm;

import java.util.Date;

public interface u3 {
    public void G(String value);
    public Integer h();
    public void h(String value);
    public Integer o();
    public void e(Integer value);
    /**
     * a has six overloads, taking Integer, String, boolean, Date, Double and ServiceReference. A
     * call with a bare null literal matches several reference overloads and does not compile
     * without a cast.
     */
    public void a(Integer value);
    public String N();
    public com.welravia.mainapp.servicesandoffers.model.ServiceReference x();
    public void s(String value);
    public boolean c0();
    public void h(boolean value);
    public void d(String value);
    public Date f();
    public void i(boolean value);
    public boolean d();
    public String s();
    public void a(boolean value);
    public String g();
    public void a(com.welravia.mainapp.servicesandoffers.model.ServiceReference value);
    public void b(Integer value);
    public String n();
    public String a();
    public void a(String value);
    public boolean g0();
    public boolean b();
    public void b(boolean value);
    public void a(Date value);
    public void b(String value);
    public void a(Double value);
    public Double w();
    public Date q();
    public boolean t0();
    public void o(String value);
    public String c();
    public Integer W();
    public void g(boolean value);
    public String Z();
    public void b(Date value);
}
