// Stand-in for Matisse's image engine: plain, the system picker draws its own thumbnails.
package com.zhihu.matisse.a.a;

public class b {

    public b() {
    }
}
