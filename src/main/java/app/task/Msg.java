package app.task;

/** An event sent on {@link ListenerHub}: its code, a payload and a flag. */
public class Msg {
    public int what;
    public Object obj;
    public boolean async;

    public Msg(int what) {
        this.what = what;
    }

    public Msg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public static Msg of(int what) {
        return new Msg(what);
    }
}
