package solratro.learnenglish.game.explore.info;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import app.valleza.event.Pipeline;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        // Library setup runs here once per process, after the base class has finished its own
        // startup.
        super.onCreate();
        GlideProvider.init(this);
        Log.e("TAG","Instance with pipeline :" + Pipeline.Companion.with(this).toString());

        com.github.stkent.amplify.c.a_2.a(this)
                .a(new com.github.stkent.amplify.a.d_2[]{new com.github.stkent.amplify.a.c_2()})
                .b(new com.github.stkent.amplify.a.d_2[]{new com.github.stkent.amplify.a.b_2("feedback@mail.example")})
                .c()
                .a(3)
                .b(1)
                .c(30);

    }

}
