package com.kwai.sodler.lib.kwai;

import android.content.Context;

import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.j;

import java.io.File;

/**
 * 插件加载抽象类,开发者需要继承该类并实现抽象方法
 */
public abstract class a {

    //作用域锁
    public final byte[] h = new byte[0];

    //文件路径
    public final String i;

    //是否加载完成标识
    //true已加载完成
    //false未加载完成
    public boolean g = false;

    public String b;

    public String e;

    public File a;

    public String d;

    public com.kwai.sodler.lib.ext.c c;

    public com.kwai.sodler.lib.a.b f;

    /**
     * 根据文件路径构造插件.
     *
     * @param i 文件的路径.
     */
    public a(String i) {
        this.i = i;
        // b starts as the constructor path and can later be replaced through c(String), while i
        // never changes after construction.
        this.b = i;
        c = j.a().b();
    }

    public String a() {
        return e;
    }

    public void a(String e) {
        this.e = e;
    }

    /**
     * 查看是否加载成功
     *
     * @return true标识已加载成功，false为未被加载
     */
    public final boolean b() {
        // Fast path with no lock: this class never sets g back to false, so a true read is final.
        // A false read is checked again under lock h.
        if (g) {
            return true;
        }
        synchronized (h) {
            return g;
        }
    }

    /**
     * 将当前apk标记至已加载状态
     * <p>
     * 该方法为final修饰，子类插件不可重写
     */
    public final void d() {
        // Marking is one-way, so a repeat call returns at once without taking the lock.
        if (g) {
            return;
        }
        synchronized (h) {
            g = true;
        }
    }

    public void c(String b) {
        this.b = b;
    }

    /**
     * 获取apk包的路径
     *
     * @return 构造时传入的路径
     */
    public String e() {
        return i;
    }

    public final void b(String d) {
        this.d = d;
    }

    public final String c() {
        return this.d;
    }

    /**
     * 设置回调
     *
     * @return this
     */
    public a a(com.kwai.sodler.lib.a.b f) {
        this.f = f;
        return this;
    }

    /**
     * 插件加载入口
     *
     * @throws PluginError.LoadError 加载失败
     */
    public abstract void a(Context context, String lastClassLoader)
            throws PluginError.LoadError;

    @Override
    public String toString() {
        return "Plugin{" + ", ApkPath = '" + i + '\'' +
                '}';
    }
}
