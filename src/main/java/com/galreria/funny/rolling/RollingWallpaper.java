/*
 * Animates icon images as Box2D boxes that tumble over a center-cropped background image, pulled
 * by accelerometer-driven gravity and moved by touch gestures. Item lists come back from
 * LauncherStore loaders and are posted with Gdx.app.postRunnable onto the render thread, where
 * they are queued in pendingBodies. render() then turns at most two queued items per frame into
 * textured bodies, steps the world, clamps each icon inside the walls and draws it. The bodies and
 * borderBodies lists are guarded by their own monitors, and the volatile stopped flag makes render
 * and sensor registration stop after stopWallpaper. create() must run before anything that touches
 * camera or world, and disposeResources tears down bodies, walls and textures before the world
 * itself.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.galreria.funny.model.PackageReceiver;

import app.licensing.PrivacyPolicyLinks;

import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;
import app.iconstore.IconSlot;
import app.iconstore.LauncherStore;

import java.util.ArrayList;
import java.util.Iterator;

import app.wallpaper.listener.OnItemActionListener;

import app.wallpaper.IconUtils;
import app.wallpaper.WallpaperHelper;

import app.image.ImageRequestBuilder;

import app.lifecycle2.MarketReviewManager;

import app.config.ResourceUtil;

public class RollingWallpaper implements ApplicationListener, AndroidWallpaperListener,
        RollingReceiver.RollingListener, PackageReceiver.PackageListener {

    /**
     * Icon edge in pixels from LauncherStore.getIconDimension; it is the sprite size in render and
     * the source of ballSize.
     */
    public int ballPixels;
    /**
     * Divisor that turns fling speed in pixels per second into meters per second; the constructor
     * picks 5500, 3000 or 2000 from the screen dpi.
     */
    public int velocityScale;

    /**
     * Static, so the constructor's value (dpi / 80 - 1) * 5 is shared by every instance; for
     * example 320 dpi gives (4 - 1) * 5 = 15 pixels per meter.
     */
    public static float pixelsPerMeter = 15;
    /**
     * Fixture density given to every icon body in createBallBody.
     */
    public static float ballDensity = 1.5f;
    /**
     * Fling speed cap, recomputed in create and resize as four times the larger viewport side in
     * meters.
     */
    public static float maxVelocity = 80;
    // 加速度计数值换算为重力的系数
    static final float accelerometerGravityXY = -12;

    // 边界墙标识
    private static final int TOP = 1;
    /**
     * Wall ids are stored as Integer user data on the wall bodies, which is how repositionBorders
     * tells walls apart from icon bodies, whose user data is an IconSlot.
     */
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;

    // 物体类型
    private static final int IMAGE = 1;
    /**
     * Values kept in IconSlot.position: IMAGE bodies carry an AppEntry in app, CONTENT bodies an
     * IconPhoto in photo, and PHOTO bodies a DockItem in emoji.
     */
    private static final int CONTENT = 2;
    private static final int PHOTO = 3;

    /**
     * Shared between the sensor listener, which writes x and y, and render, which hands it to
     * world.setGravity each frame; it starts at (0, -120) until the first sensor event.
     */
    public final Vector2 gravity = new Vector2();
    /**
     * Passed to setAsBox, which takes half-extents, so the constructor's 1 / pixelsPerMeter gives
     * walls two pixels thick; clampToBounds also keeps icons this far inside the walls.
     */
    public float wallThickness = 0.5f; // in box2d meters

    /**
     * Also refreshed by relaunchIfHidden and launchTransparentActivity, so the 3 second watchdog
     * counts from whichever happened last.
     */
    public long lastEventTime; // 最后一次传感器事件的时间
    /**
     * Sensor re-registrations since the last sensor event; each event resets it, and
     * relaunchIfHidden stops retrying once it passes 4.
     */
    public int restartCount = 0;

    /**
     * Icon edge in meters (ballPixels / pixelsPerMeter), used for the box shapes and the clamp
     * bounds.
     */
    public float ballSize = 10f;
    /**
     * Output of toScreenPosition, reused for every body in every frame so drawing allocates no
     * vectors.
     */
    public final Vector2 ballDrawPos = new Vector2();
    /**
     * Scratch vector reused by dragBall for unprojecting the finger position.
     */
    public final Vector3 touchVector = new Vector3();

    /**
     * Latches once isUnlocked sees the agreement, so PrivacyPolicyLinks is not queried again after
     * that.
     */
    public boolean licensed;
    /**
     * Keeps loadItemsOnce to a single async load; create and stopWallpaper clear it, and render
     * relies on it to avoid restarting a load every frame.
     */
    public boolean loadRequested;
    /**
     * Top and bottom insets are in pixels and only applied when positive; they move the top and
     * bottom walls and the clamp bounds inward.
     */
    public int topInset = 0;
    public int bottomInset = 0;
    /**
     * When false, render still steps the world but draws only the background.
     */
    public boolean showBodies = true;

    /**
     * Each of these five task fields doubles as a pending flag: while it is non-null its runnable
     * is already posted, so repeat change callbacks are dropped, and the run method nulls the
     * field before doing its work.
     */
    public Runnable sizeUpdateTask;
    public Runnable loadPhotosTask;
    public Runnable reloadWallpaperTask;
    public Runnable loadContentTask;
    public Runnable loadImagesTask;

    /**
     * Icon bodies only, walls excluded; render, the removal helpers and updateBallSize all lock
     * this list while iterating it.
     */
    public final ArrayList<Body> bodies = new ArrayList<>();
    /**
     * The four static wall bodies in creation order top, bottom, left, right.
     */
    public final ArrayList<Body> borderBodies = new ArrayList<>(4);

    /**
     * Pixel size from Gdx.graphics, set in create and resize; resize compares against these to
     * detect a real change.
     */
    public int screenWidth, screenHeight;

    /**
     * Null before create and after disposeResources, which is why the removal paths check it
     * before destroying bodies.
     */
    public World world;
    public Box2DDebugRenderer debugRenderer;

    public final Context context;
    public final int touchSlop;
    /**
     * Owns its texture: disposeWallpaperTexture frees it, and fitWallpaperRegion narrows the
     * region to a center crop of the whole texture.
     */
    public TextureRegion background;

    /**
     * Viewport measured in meters; the walls at plus and minus half the viewport and
     * toScreenPosition both treat world origin as the screen center.
     */
    public OrthographicCamera camera;
    public SpriteBatch batch;
    /**
     * Set when a touchDown lands on an icon and cleared at the start of every touchDown; dragBall
     * and flingBall act only while it is non-null.
     */
    public Fixture draggedFixture;
    /**
     * Scratch references for the render loop: the IconSlot being drawn and the position of the
     * body being drawn.
     */
    public IconSlot currentBody;
    public Vector2 bodyPosition;
    // 待添加的壁纸项队列
    public final java.util.ArrayList<IconSlot> pendingBodies = new java.util.ArrayList<>();

    /**
     * Once stopWallpaper sets it, render only clears the screen and registerSensor refuses; only
     * the constructor sets it back to false.
     */
    public volatile boolean stopped = false; // 子线程和UI线程同时操作，需要保证可见性
    /**
     * Set through previewStateChange; while true, onTap ignores every touchDown and tap.
     */
    public boolean previewing = false; // 壁纸准备中，是否为预览
    /**
     * In preview mode long presses do not pick up icons, touchEnabled follows
     * LauncherStore.isWallpaperEnabled, and the sensor watchdog also launches TransparentActivity.
     */
    public boolean previewMode = false; // 标识是否是预览模式
    public boolean touchEnabled = true; // 设置中标识的状态，只有在预览模式生效

    /**
     * Told onItemAdded when a long press picks an icon out of the world, and onItemRemoved when an
     * icon is tapped.
     */
    public OnItemActionListener itemListener;

    /**
     * Computes scale factors from screen density before any GL work; camera, world and textures
     * are only built later in create.
     */
    public RollingWallpaper(Context context) {
        this.context = context;
        // Used in create as the gesture tap square, so a finger that moves less than this still
        // counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.densityDpi;
        pixelsPerMeter = (density / 80f - 1) * 5;
        // Denser screens report larger fling pixel speeds, so they get a larger divisor; for
        // example 420 dpi uses 5500 while 240 dpi uses 2000.
        if (density >= 400) {
            velocityScale = 5500;
        } else if (density >= 300 && density < 400) {
            velocityScale = 3000;
        } else {
            velocityScale = 2000;
        }
        // 重力
        gravity.x = 0;
        // Negative y is downward in world space, so icons fall toward the bottom wall until the
        // accelerometer reports.
        gravity.y = -120;

        wallThickness = 1 / pixelsPerMeter;
        ballPixels = LauncherStore.getIconDimension(context);
        // For example 150 icon pixels at 15 pixels per meter gives a 10 m box.
        ballSize = ballPixels / pixelsPerMeter;

        // 壁纸起来了，状态重置
        stopped = false;
        // Does nothing until isUnlocked passes; resume and the watchdog in render try again later.
        registerSensor();
    }

    /**
     * Resets lastEventTime first so the watchdog waits another 3 seconds; NEW_TASK is required
     * because the context may not be an Activity, and launch failures are swallowed.
     */
    public final void launchTransparentActivity() {
        try {
            lastEventTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent();
            intent.setClass(context, TransparentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the user data before destroying the body and then clears it, so the IconSlot's texture
     * can still be freed; callers remove the body from bodies themselves and must have a live
     * world.
     */
    public final void destroyBodyAndTexture(Body body) {
        Object data = body.getUserData();
        world.destroyBody(body);
        body.setUserData(null);
        if (data instanceof IconSlot) {
            IconSlot iconSlot = (IconSlot) data;
            if (iconSlot.texture != null) {
                Texture texture = iconSlot.texture.getTexture();
                if (texture != null) {
                    texture.dispose();
                }
            }
        }
    }

    /**
     * Needs camera and world from create; it only appends, so destroyBorders must empty the list
     * before walls are built again.
     */
    public final void createBorders() {
        synchronized (borderBodies) {
            borderBodies.add(createTopWall());
            borderBodies.add(createBottomWall());
            borderBodies.add(createLeftWall());
            borderBodies.add(createRightWall());
        }
    }

    /**
     * Centered on the top viewport edge and lowered by topInset; for example a 48 px inset at 15
     * pixels per meter moves it down 3.2 m.
     */
    public final Body createTopWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float y = camera.viewportHeight / 2f;
        if (topInset > 0) {
            y -= 1 * topInset / pixelsPerMeter;
        }
        bodyDef.position.set(new Vector2(0, y));
        Body wall = world.createBody(bodyDef);
        wall.setUserData(TOP);
        PolygonShape groundBox = new PolygonShape();
        // The half-width is the full viewport width, so the wall reaches well past both side walls
        // and leaves no gap at the corners.
        groundBox.setAsBox(camera.viewportWidth, wallThickness);
        wall.createFixture(groundBox, 0.5f);
        groundBox.dispose();
        return wall;
    }

    /**
     * Mirror of the top wall: centered on the bottom edge and raised by bottomInset converted to
     * meters.
     */
    public final Body createBottomWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float y = -camera.viewportHeight / 2f;
        if (bottomInset > 0) {
            y += 1 * bottomInset / pixelsPerMeter;
        }
        bodyDef.position.set(new Vector2(0, y));
        Body wall = world.createBody(bodyDef);
        wall.setUserData(BOTTOM);

        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(camera.viewportWidth, wallThickness);
        wall.createFixture(groundBox, 0.5f);
        groundBox.dispose();
        return wall;
    }

    /**
     * Centered on the left edge; half-height equal to the viewport height makes it twice the
     * screen height.
     */
    public final Body createLeftWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(new Vector2(-camera.viewportWidth / 2f, 0));
        Body wall = world.createBody(bodyDef);
        wall.setUserData(LEFT);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(wallThickness, camera.viewportHeight);
        wall.createFixture(groundBox, 0.5f);
        groundBox.dispose();
        return wall;
    }

    /**
     * Centered on the right edge with the same oversized height as the left wall.
     */
    public final Body createRightWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(new Vector2(camera.viewportWidth / 2f, 0));
        Body wall = world.createBody(bodyDef);
        wall.setUserData(RIGHT);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(wallThickness, camera.viewportHeight);
        wall.createFixture(groundBox, 0.5f);
        groundBox.dispose();
        return wall;
    }

    /**
     * Sets stopped first so a render already queued bails out, and clears loadRequested so a later
     * create can load again.
     */
    public void stopWallpaper() {
        stopped = true;
        loadRequested = false;
        unregisterSensor();
    }

    /**
     * Starts one async fetch of all saved items; the result goes through onItemsLoaded to
     * replaceItems on the render thread.
     */
    public final void loadItemsOnce() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;
        LauncherStore.loadFileEntriesAsync(context, this::onItemsLoaded);
    }

    /**
     * Hops to the render thread because replaceItems destroys Box2D bodies and GL textures.
     */
    private void onItemsLoaded(ArrayList<IconSlot> items) {
        Gdx.app.postRunnable(() -> replaceItems(items));
    }

    /**
     * Maps the first two accelerometer axes to world gravity scaled by -12; holding the phone
     * upright gives about 9.8 on y, so gravity.y is about -118 and icons fall toward the bottom of
     * the screen.
     */
    public final SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Null or short events are dropped without touching gravity or the watchdog timestamp.
            if (event == null || event.values == null) {
                return;
            }
            if (event.values.length < 2) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            gravity.x = x * accelerometerGravityXY;
            gravity.y = y * accelerometerGravityXY;

            // A live event proves the sensor works, so the watchdog clock and retry count are
            // reset.
            lastEventTime = SystemClock.elapsedRealtime();
            restartCount = 0;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Converts a body center in meters to the lower-left pixel of its sprite; on a 1080 px wide
     * screen at 15 pixels per meter, a 10 m icon at x = 0 gives 0 + (1080 - 150) / 2 = 465, so the
     * 150 px sprite is centered.
     */
    public final void toScreenPosition(float bodyX, float bodyY, float ballWidth, float ballHeight) {
        ballDrawPos.x = bodyX * pixelsPerMeter + ((screenWidth - ballWidth * pixelsPerMeter) / 2.0f);
        ballDrawPos.y = bodyY * pixelsPerMeter + ((screenHeight - ballHeight * pixelsPerMeter) / 2.0f);
    }

    /**
     * touchDown arms a drag by hitting an icon, pan moves it, fling throws it, tap reports it and
     * longPress takes it out of the world; returning true consumes every event.
     */
    public final GestureDetector.GestureAdapter gestureListener = new GestureDetector.GestureAdapter() {
        @Override
        public boolean tap(float x, float y, int count, int button) {
            onTap(false, x, y);
            return true;
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            draggedFixture = null;
            onTap(true, x, y);
            return true;
        }

        @Override
        public boolean longPress(float x, float y) {
            pickBodyAt(x, y);
            return true;
        }

        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            dragBall(x, y);
            return true;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            flingBall(velocityX, velocityY);
            return true;
        }
    };

    /**
     * Calls disposeResources first, so running create again releases the previous world, bodies
     * and textures instead of leaking them.
     */
    @Override
    public void create() {
        loadRequested = false;
        disposeResources();

        // 初始化基础组件
        batch = new SpriteBatch();

        // 获取屏幕尺寸
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        // 创建正交相机
        camera = new OrthographicCamera(screenWidth / pixelsPerMeter, screenHeight / pixelsPerMeter);

        // 创建物理世界
        world = new World(gravity, false);

        // 最大速度，根据视口的宽/高来决定
        maxVelocity = Math.max(camera.viewportWidth, camera.viewportHeight) / 0.25f;
        // 创建边界墙
        createBorders();

        // Async; until the bitmap arrives the background is null and render draws no background.
        loadWallpaperBitmap();

        // 只有解锁后才创建球
        if (isUnlocked()) {
            // When locked, nothing is loaded here; render keeps retrying each frame once
            // isUnlocked turns true.
            loadItemsOnce();
        }

        // 创建输入处理
        GestureDetector detector = new GestureDetector(gestureListener);
        // 设置tapSquareSize，避免轻微滑动被识别
        detector.setTapSquareSize(touchSlop);
        Gdx.input.setInputProcessor(detector);
    }

    /**
     * The agreement check latches into licensed, but isGooglePlay is asked again on every call.
     */
    public final boolean isUnlocked() {
        if (!licensed) {
            licensed = PrivacyPolicyLinks.isPrivacyAgreed();
        }
        return licensed || MarketReviewManager.isGooglePlay();
    }

    /**
     * Drops the current background right away, so the screen shows only icons until
     * applyWallpaperBitmap runs.
     */
    public final void loadWallpaperBitmap() {
        disposeWallpaperTexture();
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        WallpaperHelper.loadWallpaperAsync(context, w, h,
                RollingWallpaper.this::onWallpaperLoaded);
    }

    /**
     * Forwards to the render thread, where the GL upload in bitmapToRegion must happen.
     */
    public final void onWallpaperLoaded(Bitmap bitmap) {
        Gdx.app.postRunnable(() -> applyWallpaperBitmap(bitmap));
    }

    /**
     * Runs on the GL thread. The bitmap is recycled once it has been uploaded. Any earlier
     * background is disposed first, so a null or failed bitmap falls back to the bundled image.
     */
    private void applyWallpaperBitmap(Bitmap bitmap) {
        disposeWallpaperTexture();
        if (bitmap != null) {
            background = bitmapToRegion(bitmap);
            bitmap.recycle();
        }
        if (background == null) {
            // 没有可用的壁纸时使用内置默认图
            Texture texture = new Texture(Gdx.files.internal("wallpaper.jpg"));
            background = new TextureRegion(texture);
        }
        // Runs for both the loaded bitmap and the bundled fallback, so either one is
        // center-cropped to the current screen.
        fitWallpaperRegion();
    }

    /**
     * Nulling background afterwards makes render skip it and lets applyWallpaperBitmap fall back
     * to the bundled image.
     */
    public final void disposeWallpaperTexture() {
        if (background != null) {
            Texture oldTexture = background.getTexture();
            if (oldTexture != null) {
                oldTexture.dispose();
            }
        }
        background = null;
    }

    /**
     * Only a real size change does work: the batch is rebuilt, the camera resized, walls moved and
     * the background re-cropped; bodies are not moved here but the clamp in render pulls them
     * inside on the next frame.
     */
    @Override
    public void resize(int width, int height) {
        new StringBuilder().append("resize w:").append(width).append(" h:").append(height);
        if ((width != screenWidth || height != screenHeight)) {
            if (batch != null) {
                batch.dispose();
            }
            batch = new SpriteBatch();

            // 更新屏幕尺寸
            screenWidth = Gdx.graphics.getWidth();
            screenHeight = Gdx.graphics.getHeight();

            // 更新相机
            camera.viewportWidth = screenWidth / pixelsPerMeter;
            camera.viewportHeight = screenHeight / pixelsPerMeter;
            camera.update();

            maxVelocity = Math.max(camera.viewportWidth, camera.viewportHeight) / 0.25f;
            repositionBorders();
            fitWallpaperRegion();
        }
    }

    /**
     * Moves the existing walls and rewrites their fixture shapes in place instead of destroying
     * and recreating them, keeping the same bodies in borderBodies.
     */
    public final void repositionBorders() {
        synchronized (borderBodies) {
            for (Body wall : borderBodies) {
                Object data = wall.getUserData();
                if (!(data instanceof Integer)) {
                    continue;
                }
                int position = (int) data;
                Array<Fixture> fixtures = wall.getFixtureList();
                if (fixtures == null) {
                    continue;
                }
                if (position == TOP) {
                    // Same position rule as createTopWall: the top edge minus topInset converted
                    // to meters.
                    wall.setTransform(new Vector2(0, camera.viewportHeight / 2f
                            - (topInset > 0 ? topInset / pixelsPerMeter : 0)), 0);
                    for (Fixture fixture : fixtures) {
                        Shape shape = fixture.getShape();
                        if (shape instanceof PolygonShape) {
                            PolygonShape groundBox = (PolygonShape) shape;
                            // Half-thickness 1 / pixelsPerMeter equals the constructor's
                            // wallThickness, so resizing keeps walls the same thickness.
                            groundBox.setAsBox(camera.viewportWidth, 1 / pixelsPerMeter);
                        }
                    }
                } else if (position == BOTTOM) {
                    wall.setTransform(new Vector2(0, -camera.viewportHeight / 2f
                            + (bottomInset > 0 ? bottomInset / pixelsPerMeter : 0)), 0);
                    for (Fixture fixture : fixtures) {
                        Shape shape = fixture.getShape();
                        if (shape instanceof PolygonShape) {
                            PolygonShape groundBox = (PolygonShape) shape;
                            groundBox.setAsBox(camera.viewportWidth, 1 / pixelsPerMeter);
                        }
                    }
                } else if (position == LEFT) {
                    wall.setTransform(new Vector2(-camera.viewportWidth / 2f, 0), 0);
                    for (Fixture fixture : fixtures) {
                        Shape shape = fixture.getShape();
                        if (shape instanceof PolygonShape) {
                            PolygonShape groundBox = (PolygonShape) shape;
                            groundBox.setAsBox(1 / pixelsPerMeter, camera.viewportHeight);
                        }
                    }
                } else if (position == RIGHT) {
                    wall.setTransform(new Vector2(camera.viewportWidth / 2f, 0), 0);
                    for (Fixture fixture : fixtures) {
                        Shape shape = fixture.getShape();
                        if (shape instanceof PolygonShape) {
                            PolygonShape groundBox = (PolygonShape) shape;
                            groundBox.setAsBox(1 / pixelsPerMeter, camera.viewportHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Crops from the full texture size rather than the current region, so repeated calls after
     * resize do not shrink the crop further.
     */
    public final void fitWallpaperRegion() {
        if (background == null) {
            return;
        }
        // 获取纹理尺寸
        Texture texture = background.getTexture();
        int tw = texture != null ? texture.getWidth() : background.getRegionWidth();
        int th = texture != null ? texture.getHeight() : background.getRegionHeight();

        // 目标尺寸
        float sw = screenWidth;
        float sh = screenHeight;

        float targetAspect = sw * 1.0f / sh;
        float imageAspect = tw * 1.0f / th;
        int x = 0, y = 0, width, height;
        // Screen wider than the image: keep full width and cut top and bottom, e.g. image 1000 x
        // 3000 on a 0.45 aspect screen gives height 1000 / 0.45 = 2222 and y = (3000 - 2222) / 2 =
        // 389.
        if (targetAspect >= imageAspect) {
            height = (int) (tw / targetAspect);
            y = (th - height) / 2;
            width = tw;
        } else {
            // Screen narrower than the image: keep full height and cut the sides, e.g. image 1920
            // x 1080 on a 0.45 aspect screen gives width 486 and x = (1920 - 486) / 2 = 717.
            width = (int) (th * targetAspect);
            x = (tw - width) / 2;
            height = th;
        }
        // 设置区域 - 实现CENTER_CROP
        background.setRegion(x, y, width, height);
    }

    // Converts the touch position from screen coordinates to world coordinates
    // and checks which body is picked
    public final void pickBodyAt(float screenX, float screenY) {
        // Long presses cannot take icons out while in preview mode.
        if (previewMode) {
            return;
        }
        final Vector3 vec = new Vector3();
        vec.x = screenX;
        vec.y = screenY;
        vec.z = 0;

        // Turns y-down screen pixels into world meters, then a 0.2 m square query finds candidate
        // fixtures and testPoint keeps only exact hits.
        camera.unproject(vec);
        // Check the picked bodies from the world
        QueryCallback callback = fixture -> pickFixture(vec, fixture);
        world.QueryAABB(callback, vec.x - 0.1f, vec.y - 0.1f, vec.x + 0.1f, vec.y + 0.1f);
    }

    /**
     * Returning true lets the query go on past a miss; the first exact hit, even a wall, ends it
     * with false, so at most one icon is picked.
     */
    private boolean pickFixture(Vector3 vec, Fixture fixture) {
        if (!fixture.testPoint(vec.x, vec.y)) {
            return true;
        }
        Body hitBody = fixture.getBody();
        Object data = hitBody.getUserData();
        if (data instanceof IconSlot) {
            IconSlot emojiBody = (IconSlot) data;
            // 投递到GL线程上删除
            removeBodyLater(hitBody);
            if (itemListener != null) {
                itemListener.onItemAdded(emojiBody);
            }
        }
        return false;
    }

    /**
     * Used while a world query is running, when destroying the body at once could break the
     * iteration.
     */
    public final void removeBodyLater(Body hitBody) {
        Gdx.app.postRunnable(() -> removeBody(hitBody));
    }

    /**
     * Even without a world the body is still dropped from bodies, so render stops drawing it.
     */
    private void removeBody(Body hitBody) {
        if (world != null) {
            destroyBodyAndTexture(hitBody);
        }
        synchronized (bodies) {
            bodies.remove(hitBody);
        }
    }

    /**
     * Teleports the armed body to the finger while keeping its angle; its velocity is left as is
     * until a fling replaces it.
     */
    public final void dragBall(float screenX, float screenY) {
        if (draggedFixture == null) {
            return;
        }
        touchVector.x = screenX;
        touchVector.y = screenY;
        touchVector.z = 0.f;
        camera.unproject(touchVector);
        Body draggedBody = draggedFixture.getBody();
        draggedBody.setTransform(touchVector.x, touchVector.y, draggedBody.getAngle());
    }

    /**
     * Serves both touchDown (arm a drag) and tap (report the icon); previewing or disabled touch
     * blocks both.
     */
    public final void onTap(boolean touchDown, float screenX, float screenY) {
        if (previewing || !touchEnabled) {
            // 预览阶段，不应该触发任何控制
            return;
        }
        final Vector3 vec = new Vector3();
        vec.x = screenX;
        vec.y = screenY;
        vec.z = 0;
        camera.unproject(vec);
        // Check the picked bodies from the world
        QueryCallback callback = fixture -> touchFixture(vec, touchDown, fixture);
        world.QueryAABB(callback, vec.x - 0.1f, vec.y - 0.1f, vec.x + 0.1f, vec.y + 0.1f);
    }

    /**
     * A touchDown hit only arms dragging; a tap hit reports the icon through onItemRemoved but
     * leaves the body in the world.
     */
    private boolean touchFixture(Vector3 vec, boolean touchDown, Fixture fixture) {
        if (!fixture.testPoint(vec.x, vec.y)) {
            return true;
        }
        Body hitBody = fixture.getBody();
        Object data = hitBody.getUserData();
        if (data instanceof IconSlot) {
            IconSlot emojiBody = (IconSlot) data;
            if (touchDown) {
                draggedFixture = fixture;
            } else {
                if (itemListener != null) {
                    itemListener.onItemRemoved(emojiBody);
                }
            }
        }
        return false;
    }

    /**
     * The fixture armed by touchDown in the same gesture receives the velocity; for example 1500
     * px/s with velocityScale 3000 and maxVelocity 640 gives 1500 * 640 / 3000 = 320 m/s before
     * clamping to plus or minus 640.
     */
    public final void flingBall(float velocityX, float velocityY) {
        if (draggedFixture == null) {
            return;
        }
        float vx = velocityX * maxVelocity / velocityScale;
        float vy = velocityY * maxVelocity / velocityScale;
        if (vx > maxVelocity) {
            vx = maxVelocity;
        }
        if (vx < -maxVelocity) {
            vx = -maxVelocity;
        }
        if (vy > maxVelocity) {
            vy = maxVelocity;
        }
        if (vy < -maxVelocity) {
            vy = -maxVelocity;
        }
        // Because Android's Y axis is pointing down, it is convenient to negate vy
        draggedFixture.getBody().setLinearVelocity(vx, -vy);
    }

    // 传感器超过3秒没有回调时重新注册，最多重试5次
    public final void relaunchIfHidden() {
        // First call seeds the timestamp so a fresh start waits a full 3 seconds before treating
        // the sensor as silent.
        if (lastEventTime <= 0L) {
            lastEventTime = SystemClock.elapsedRealtime();
        }
        if (Math.abs(SystemClock.elapsedRealtime() - lastEventTime) > 3000L) {
            // The timestamp moves before the unlock and retry checks, so those checks run at most
            // once every 3 seconds.
            lastEventTime = SystemClock.elapsedRealtime();
            if (!isUnlocked()) {
                return;
            }
            // After five re-registrations without an event, retries stop until a sensor event
            // resets the count.
            if (restartCount > 4) {
                return;
            }
            if (previewMode) {
                launchTransparentActivity();
            }
            unregisterSensor();
            registerSensor();
            restartCount++;
        }
    }

    /**
     * Clears even when stopped so no stale frame stays on screen; the batch keeps its default
     * pixel projection rather than the camera, which is why bodies are converted with
     * toScreenPosition.
     */
    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // 壁纸销毁中，不处理回调，否则world空指针
        if (stopped) {
            return;
        }
        // 检查是否可重启
        relaunchIfHidden();
        // Reloads only while no icons exist; loadRequested stays true after the first load, so
        // emptying the world later does not reload until create or stopWallpaper clears it.
        if (isUnlocked() && !loadRequested && bodies.isEmpty()) {
            loadItemsOnce();
        }
        if (!pendingBodies.isEmpty()) {
            processPendingBodies();
        }
        if (world != null) {
            world.setGravity(gravity);
            float deltaTime = Gdx.app.getGraphics().getDeltaTime();
            // Steps by the real frame time with 6 velocity and 2 position iterations.
            world.step(deltaTime, 6, 2);
        }
        if (batch == null) {
            return;
        }
        batch.begin();
        if (background != null) {
            batch.draw(background, 0, 0, screenWidth, screenHeight);
        }
        if (showBodies) {
            synchronized (bodies) {
                for (Body body : bodies) {
                    Object data = body.getUserData();
                    if (!(data instanceof IconSlot)) {
                        continue;
                    }

                    // 检查边界并修正位置
                    bodyPosition = body.getPosition();
                    // Pulls icons back inside after a resize, an inset change or tunnelling
                    // through a wall, writing the corrected position back to the body.
                    if (clampToBounds(bodyPosition)) {
                        // 如果位置被修正，更新物理体
                        body.setTransform(bodyPosition.x, bodyPosition.y, body.getAngle());
                    }

                    currentBody = (IconSlot) data;
                    toScreenPosition(bodyPosition.x, bodyPosition.y, ballSize, ballSize);

                    // 绘制图像
                    batch.draw(currentBody.texture,
                            ballDrawPos.x, ballDrawPos.y,
                            ballPixels / 2.0f, ballPixels / 2.0f,
                            ballPixels, ballPixels,
                            1f, 1f, body.getAngle() * 180f / 3.14f);
                }
            }
        }
        batch.end();
    }

    /**
     * Limits a body center so the whole icon stays inside the walls and insets, writing into the
     * given vector and reporting whether it moved; with a 72 m viewport, 10 m icons and 1/15 m
     * walls, maxX = 31 - 0.067 = 30.93.
     */
    public final boolean clampToBounds(Vector2 position) {
        float x = position.x;
        float y = position.y;
        boolean changed = false;
        // 边界矫正逻辑
        float minX = (-camera.viewportWidth + ballSize) / 2 + wallThickness;
        float maxX = (camera.viewportWidth - ballSize) / 2 - wallThickness;
        if (x > maxX) {
            x = maxX;
            changed = true;
        }
        if (x < minX) {
            x = minX;
            changed = true;
        }

        float maxY = (camera.viewportHeight - ballSize) / 2 - wallThickness;
        if (topInset > 0) {
            maxY -= topInset / pixelsPerMeter;
        }
        if (y > maxY) {
            y = maxY;
            changed = true;
        }
        float minY = (-camera.viewportHeight + ballSize) / 2 + wallThickness;
        if (bottomInset > 0) {
            minY += bottomInset / pixelsPerMeter;
        }
        if (y < minY) {
            y = minY;
            changed = true;
        }
        position.set(x, y);
        return changed;
    }

    // 每帧最多把两个待添加项创建为物体
    public final void processPendingBodies() {
        // Each item leaves the queue before it is built, so an item whose bitmap or upload fails
        // is dropped rather than retried.
        Iterator<IconSlot> iterator = pendingBodies.iterator();
        int iconSize = IconUtils.getIconSize(context);
        int added = 0;
        while (iterator.hasNext()) {
            IconSlot slotBody = iterator.next();
            iterator.remove();
            Bitmap bitmap = null;
            // IMAGE takes the AppEntry bitmap and clears the reference so only the texture keeps
            // its pixels; PHOTO bitmaps come from resources and are not recycled here.
            boolean recycle = true;
            if (slotBody.position == IMAGE) {
                AppEntry appInfo = slotBody.app;
                if (appInfo != null) {
                    bitmap = appInfo.iconBitmap;
                    appInfo.iconBitmap = null;
                }
            } else if (slotBody.position == CONTENT) {
                if (slotBody.photo != null) {
                    // Decodes the photo synchronously on the render thread at the icon size, which
                    // is one reason the loop stops after two items.
                    bitmap = new ImageRequestBuilder<>(Bitmap.class)
                            .loadWithSize(slotBody.photo.iconPath, iconSize, iconSize)
                            .loadSync();
                }
            } else if (slotBody.position == PHOTO) {
                bitmap = ResourceUtil.getBitmapFromRes(slotBody.emoji.iconResId);
                recycle = false;
            }
            if (bitmap == null) {
                continue;
            }
            slotBody.texture = bitmapToRegion(bitmap);
            if (recycle) {
                bitmap.recycle();
            }
            if (slotBody.texture == null) {
                continue;
            }
            Body body = createRandomBody(slotBody);
            synchronized (bodies) {
                bodies.add(body);
            }
            // Only successful bodies count, so failed items do not use up the two-per-frame
            // budget.
            if (++added >= 2) {
                return;
            }
        }
    }

    /**
     * The accelerometer listener is registered only while the wallpaper is running; resume
     * registers it again.
     */
    @Override
    public void pause() {
        unregisterSensor();
    }

    @Override
    public void resume() {
        registerSensor();
    }

    /**
     * Does nothing once stopped or while locked; stopped is checked again just before registering,
     * and any exception is swallowed.
     */
    public final void registerSensor() {
        if (stopped) {
            return;
        }
        if (!isUnlocked()) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        try {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (stopped) {
                return;
            }
            sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs regardless of state and swallows any exception from the sensor service.
     */
    public final void unregisterSensor() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(accelerometerListener);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void iconDropped(int x, int y) {

    }

    @Override
    public void dispose() {
        disposeResources();
    }

    /**
     * Bodies and walls are destroyed while the world still exists; removeAllBodies frees icon
     * textures only when world is non-null, so disposing the world first would leave them
     * undisposed.
     */
    public final void disposeResources() {
        if (batch != null) {
            batch.dispose();
        }
        removeAllBodies();
        destroyBorders();
        disposeWallpaperTexture();
        batch = null;
        if (world != null) {
            world.dispose();
        }
        world = null;
        if (debugRenderer != null) {
            debugRenderer.dispose();
        }
        debugRenderer = null;
    }

    /**
     * With no world the list is simply emptied and the textures are left alone.
     */
    public final void removeAllBodies() {
        synchronized (bodies) {
            if (world != null) {
                for (Body body : bodies) {
                    destroyBodyAndTexture(body);
                }
            }
            bodies.clear();
        }
    }

    /**
     * Without a world the walls are left in the list untouched.
     */
    public final void destroyBorders() {
        synchronized (borderBodies) {
            if (world == null) {
                return;
            }
            for (Body borderBody : borderBodies) {
                world.destroyBody(borderBody);
            }
            borderBodies.clear();
        }
    }

    /**
     * Allocates an empty RGBA8888 texture of the bitmap's size, then GLUtils.texImage2D replaces
     * its storage straight from the Bitmap; it must run on the render thread, returns null for a
     * missing or recycled bitmap or any GL failure, and leaves the bitmap to the caller.
     */
    public final TextureRegion bitmapToRegion(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Texture texture = null;
        try {
            // 创建纹理
            texture = new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);

            // 绑定纹理并上传位图数据，关键：使用Android的GLUtils上传Bitmap数据
            int texId = texture.getTextureObjectHandle();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

            // 上传Bitmap数据到OpenGL纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // 解绑纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            return new TextureRegion(texture);
        } catch (Throwable t) {
            if (texture != null) {
                texture.dispose();
            }
            return null;
        }
    }

    /**
     * Only flips the flag that onTap checks; nothing is rebuilt.
     */
    @Override
    public void previewStateChange(boolean previewing) {
        this.previewing = previewing;
    }

    /**
     * Posts runSizeUpdate unless one is already pending; the other four change callbacks below
     * follow the same coalescing pattern with their own task field.
     */
    @Override
    public void onIconSizeChanged() {
        boolean posted = false;
        if (sizeUpdateTask == null) {
            sizeUpdateTask = RollingWallpaper.this::runSizeUpdate;
            posted = true;
        }
        if (posted) {
            Gdx.app.postRunnable(sizeUpdateTask);
        }
    }

    @Override
    public void onAppIconChanged() {
        boolean posted = false;
        if (loadImagesTask == null) {
            loadImagesTask = RollingWallpaper.this::runImageLoad;
            posted = true;
        }
        if (posted) {
            Gdx.app.postRunnable(loadImagesTask);
        }
    }

    @Override
    public void onEmojiIconChanged() {
        boolean posted = false;
        if (loadPhotosTask == null) {
            loadPhotosTask = RollingWallpaper.this::runPhotoLoad;
            posted = true;
        }
        if (posted) {
            Gdx.app.postRunnable(loadPhotosTask);
        }
    }

    @Override
    public void onPhotoIconChanged() {
        boolean posted = false;
        if (loadContentTask == null) {
            loadContentTask = RollingWallpaper.this::runContentLoad;
            posted = true;
        }
        if (posted) {
            Gdx.app.postRunnable(loadContentTask);
        }
    }

    @Override
    public void onBackgroundChanged() {
        boolean posted = false;
        if (reloadWallpaperTask == null) {
            reloadWallpaperTask = RollingWallpaper.this::runWallpaperReload;
            posted = true;
        }
        if (posted) {
            Gdx.app.postRunnable(reloadWallpaperTask);
        }
    }

    /**
     * Clears the pending flag before working, so a change arriving during the update queues a
     * fresh run.
     */
    private void runSizeUpdate() {
        sizeUpdateTask = null;
        updateBallSize();
    }

    /**
     * Resizes every existing icon box in place; positions are untouched, and the clamp in render
     * uses the new ballSize on the next frame.
     */
    public final void updateBallSize() {
        ballPixels = LauncherStore.getIconDimension(context);
        ballSize = ballPixels / pixelsPerMeter;
        synchronized (bodies) {
            for (Body body : bodies) {
                Array<Fixture> fixtures = body.getFixtureList();
                if (fixtures == null) {
                    continue;
                }
                for (Fixture fixture : fixtures) {
                    Shape shape = fixture.getShape();
                    if (shape instanceof PolygonShape) {
                        PolygonShape groundBox = (PolygonShape) shape;
                        groundBox.setAsBox(ballSize / 2, ballSize / 2);
                    }
                }
            }
        }
    }

    private void runWallpaperReload() {
        reloadWallpaperTask = null;
        loadWallpaperBitmap();
    }

    private void runPhotoLoad() {
        loadPhotosTask = null;
        startPhotoLoad();
    }

    private void runImageLoad() {
        loadImagesTask = null;
        startImageLoad();
    }

    /**
     * The cached app list ends up in addImageItems, which replaces all IMAGE bodies.
     */
    public final void startImageLoad() {
        LauncherStore.loadCachedAppsAsync(context, this::onImageListLoaded);
    }

    private void onImageListLoaded(ArrayList<AppEntry> items) {
        Gdx.app.postRunnable(() -> addImageItems(items));
    }

    private void runContentLoad() {
        loadContentTask = null;
        startContentLoad();
    }

    public final void startPhotoLoad() {
        LauncherStore.loadIconItemsAsync(context, this::onPhotoListLoaded);
    }

    public final void startContentLoad() {
        LauncherStore.loadFileItemsAsync(context, this::onContentListLoaded);
    }

    private void onPhotoListLoaded(ArrayList<DockItem> items) {
        Gdx.app.postRunnable(() -> addPhotoItems(items));
    }

    private void onContentListLoaded(ArrayList<IconPhoto> items) {
        Gdx.app.postRunnable(() -> addContentItems(items));
    }

    /**
     * Removes every existing CONTENT body first and queues a fresh slot per item; render turns
     * them into bodies two per frame.
     */
    private void addContentItems(ArrayList<IconPhoto> items) {
        removeBodiesOfType(CONTENT);
        synchronized (pendingBodies) {
            for (IconPhoto content : items) {
                IconSlot slotBody = new IconSlot();
                slotBody.position = CONTENT;
                slotBody.photo = content;
                pendingBodies.add(slotBody);
            }
        }
    }

    /**
     * Destroys the body and its texture for each icon of the given kind, removing it through the
     * iterator so the loop stays valid.
     */
    public final void removeBodiesOfType(int type) {
        synchronized (bodies) {
            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot emojiBody = (IconSlot) data;
                if (emojiBody.position != type) {
                    continue;
                }
                iterator.remove();
                if (world != null) {
                    world.destroyBody(body);
                }
                if (emojiBody.texture != null) {
                    Texture texture = emojiBody.texture.getTexture();
                    if (texture != null) {
                        texture.dispose();
                    }
                }
            }
        }
    }

    /**
     * Same replace-then-queue flow as addContentItems, for PHOTO slots built from DockItems.
     */
    private void addPhotoItems(ArrayList<DockItem> items) {
        removeBodiesOfType(PHOTO);
        synchronized (pendingBodies) {
            for (DockItem dockItem : items) {
                IconSlot slotBody = new IconSlot();
                slotBody.position = PHOTO;
                slotBody.emoji = dockItem;
                pendingBodies.add(slotBody);
            }
        }
    }

    /**
     * Same replace-then-queue flow, for IMAGE slots built from AppEntries.
     */
    private void addImageItems(ArrayList<AppEntry> items) {
        removeBodiesOfType(IMAGE);
        synchronized (pendingBodies) {
            for (AppEntry imgBody : items) {
                IconSlot slotBody = new IconSlot();
                slotBody.position = IMAGE;
                slotBody.app = imgBody;
                pendingBodies.add(slotBody);
            }
        }
    }

    /**
     * Destroys all icon bodies and discards anything still queued, so the loaded list fully
     * replaces what was shown.
     */
    private void replaceItems(ArrayList<IconSlot> items) {
        removeAllBodies();
        synchronized (pendingBodies) {
            pendingBodies.clear();
            pendingBodies.addAll(items);
        }
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                             int xPixelOffset, int yPixelOffset) {

    }

    /**
     * Outside preview, touch is always enabled; inside preview it follows the stored setting.
     */
    public void setPreviewMode(boolean previewing) {
        this.previewMode = previewing;
        if (!previewMode) {
            touchEnabled = true;
        } else {
            // Same rule as onTouchEnableChanged, applied when the mode is set.
            touchEnabled = LauncherStore.isWallpaperEnabled(context);
        }
    }

    @Override
    public void onTouchEnableChanged() {
        if (previewMode) {
            touchEnabled = LauncherStore.isWallpaperEnabled(context);
        } else {
            touchEnabled = true;
        }
    }

    /**
     * Only stores the values: the clamp uses them at once, while walls pick them up when created
     * or moved by a real resize.
     */
    public void setInsets(int topInset, int bottomInset) {
        this.topInset = topInset;
        this.bottomInset = bottomInset;
    }

    @Override
    public void onPackageAdded(String packageName) {
    }

    // 处理包卸载广播
    @Override
    public void onPackageRemoved(String packageName) {
        // Removal runs on the render thread because it destroys bodies and disposes textures.
        Gdx.app.postRunnable(() -> removeItemsByPath(packageName));
    }

    // 处理图标更新广播
    @Override
    public void onPackageUpdated(String packageName) {
        // Texture replacement needs the GL context, so it is posted to the render thread.
        Gdx.app.postRunnable(() -> reloadItemsByPath(packageName));
    }

    /**
     * Screen coordinates here are y-down pixels; the spawn methods flip y before placing the body.
     */
    public void addContentBodyLater(final IconPhoto iconPhoto, final int screenX, final int screenY) {
        Gdx.app.postRunnable(() -> spawnContentBody(iconPhoto, screenX, screenY));
    }

    public void addPhotoBodyLater(final DockItem dockItem, final int screenX, final int screenY) {
        Gdx.app.postRunnable(() -> spawnPhotoBody(dockItem, screenX, screenY));
    }

    public void addImageBodyLater(final AppEntry appInfo, final int screenX, final int screenY) {
        Gdx.app.postRunnable(() -> spawnImageBody(appInfo, screenX, screenY));
    }

    /**
     * The icon reference is cleared only after a successful upload, and the slot's new texture is
     * then owned by the body.
     */
    private void spawnContentBody(IconPhoto iconPhoto, int screenX, int screenY) {
        TextureRegion region = bitmapToRegion(iconPhoto.icon);
        if (region == null) {
            return;
        }
        iconPhoto.icon = null;
        IconSlot slotBody = new IconSlot();
        slotBody.position = CONTENT;
        slotBody.photo = iconPhoto;
        slotBody.texture = region;
        // 创建新物体，屏幕y轴向下，需要翻转
        Body body = createBallBody(slotBody, screenX, screenHeight - screenY);
        synchronized (bodies) {
            bodies.add(body);
        }
    }

    private void spawnPhotoBody(DockItem dockItem, int screenX, int screenY) {
        TextureRegion region = bitmapToRegion(dockItem.icon);
        if (region == null) {
            return;
        }
        dockItem.icon = null;
        IconSlot slotBody = new IconSlot();
        slotBody.position = PHOTO;
        slotBody.emoji = dockItem;
        slotBody.texture = region;
        // 创建新物体，屏幕y轴向下，需要翻转
        Body body = createBallBody(slotBody, screenX, screenHeight - screenY);
        synchronized (bodies) {
            bodies.add(body);
        }
    }

    /**
     * Any body already showing the same app is destroyed first, so an app appears at most once.
     */
    private void spawnImageBody(AppEntry appInfo, int screenX, int screenY) {
        TextureRegion region = bitmapToRegion(appInfo.iconBitmap);
        if (region == null) {
            return;
        }
        appInfo.iconBitmap = null;
        // 同一个应用只保留一个物体
        removeImageBody(appInfo);
        IconSlot slotBody = new IconSlot();
        slotBody.position = IMAGE;
        slotBody.app = appInfo;
        slotBody.texture = region;
        // 创建新物体，屏幕y轴向下，需要翻转
        Body body = createBallBody(slotBody, screenX, screenHeight - screenY);
        synchronized (bodies) {
            bodies.add(body);
        }
    }

    /**
     * Negative coordinates tell createBallBody to choose a random spot inside the viewport.
     */
    public final Body createRandomBody(final IconSlot slotBody) {
        return createBallBody(slotBody, -1, -1);
    }

    /**
     * A non-negative pixel is measured from the lower-left corner, so screenX 540 on a 1080 px
     * screen at 15 pixels per meter gives 36 - 36 = 0; a negative one picks a random point, and
     * the clamp then keeps the icon inside the walls.
     */
    public final Body createBallBody(IconSlot slotBody, int screenX, int screenY) {
        Vector2 position = new Vector2();
        if (screenX >= 0) {
            position.x = screenX / pixelsPerMeter - camera.viewportWidth / 2f;
        } else {
            position.x = (float) ((Math.random() - 0.5) * camera.viewportWidth);
        }
        if (screenY >= 0) {
            position.y = screenY / pixelsPerMeter - camera.viewportHeight / 2f;
        } else {
            position.y = (float) ((Math.random() - 0.5) * camera.viewportHeight);
        }
        clampToBounds(position);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(position);

        Body body = world.createBody(bodyDef);
        body.setUserData(slotBody);

        // 创建形状和 Fixture
        PolygonShape imageShape = new PolygonShape();
        imageShape.setAsBox(ballSize / 2, ballSize / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = imageShape;
        fixtureDef.density = ballDensity;
        fixtureDef.friction = 0.3f;
        // Friction 0.3 lets icons slide against each other, and restitution 0.5 keeps about half
        // the speed on each bounce.
        fixtureDef.restitution = 0.5f;
        body.createFixture(fixtureDef);
        imageShape.dispose();
        return body;
    }

    // 按项移除/刷新
    private void removeItemsByPath(String packageName) {
        // 支持多个 item 对应同一个 pkg
        synchronized (bodies) {
            // Removes every IMAGE body whose app matches the package, marks that app unselected
            // and saves it, then frees the body and texture.
            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot iconSlot = (IconSlot) data;
                if (iconSlot.position != IMAGE) {
                    continue;
                }
                AppEntry imgBody = iconSlot.app;
                if (packageName.equals(imgBody.packageName)) {
                    iterator.remove();
                    imgBody.selected = false;
                    LauncherStore.saveAppAsync(context, imgBody);
                    if (world != null) {
                        world.destroyBody(body);
                    }
                    body.setUserData(null);
                    if (iconSlot.texture != null) {
                        Texture texture = iconSlot.texture.getTexture();
                        if (texture != null) {
                            texture.dispose();
                        }
                    }
                }
            }
        }
    }

    // 更新图片
    private void reloadItemsByPath(String packageName) {
        // Swaps in a freshly loaded app icon texture only when the upload succeeds; otherwise the
        // old texture stays in place.
        synchronized (bodies) {
            for (Body body : bodies) {
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot iconSlot = (IconSlot) data;
                if (iconSlot.position != IMAGE) {
                    continue;
                }
                AppEntry imgBody = iconSlot.app;
                if (packageName.equals(imgBody.packageName)) {
                    TextureRegion newTexture = bitmapToRegion(IconUtils.loadAppIcon(context, imgBody));
                    if (newTexture != null) {
                        if (iconSlot.texture != null) {
                            Texture texture = iconSlot.texture.getTexture();
                            if (texture != null) {
                                texture.dispose();
                            }
                        }
                        iconSlot.texture = newTexture;
                    }
                }
            }
        }
    }

    /**
     * Each of these three public removals posts to the render thread, where the matching
     * remove*Body helper runs.
     */
    public void removeImageItem(AppEntry appEntry) {
        Gdx.app.postRunnable(() -> removeImageItemNow(appEntry));
    }

    private void removeImageItemNow(AppEntry appInfo) {
        removeImageBody(appInfo);
    }

    public void removePhotoItem(DockItem dockItem) {
        Gdx.app.postRunnable(() -> removePhotoItemNow(dockItem));
    }

    private void removePhotoItemNow(DockItem dockItem) {
        removePhotoBody(dockItem);
    }

    public void removeContentItem(IconPhoto iconPhoto) {
        Gdx.app.postRunnable(() -> removeContentItemNow(iconPhoto));
    }

    private void removeContentItemNow(IconPhoto iconPhoto) {
        removeContentBody(iconPhoto);
    }

    /**
     * Destroys only the first body whose app matches isSameApp, then stops.
     */
    public final void removeImageBody(AppEntry appInfo) {
        synchronized (bodies) {
            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot iconSlot = (IconSlot) data;
                if (iconSlot.position != IMAGE) {
                    continue;
                }
                AppEntry imgBody = iconSlot.app;
                if (!imgBody.isSameApp(appInfo)) {
                    continue;
                }
                iterator.remove();
                if (world != null) {
                    world.destroyBody(body);
                }
                body.setUserData(null);
                if (iconSlot.texture != null) {
                    Texture texture = iconSlot.texture.getTexture();
                    if (texture != null) {
                        texture.dispose();
                    }
                }
                break;
            }
        }
    }

    /**
     * Matches PHOTO bodies by isSameKey and removes only the first match.
     */
    public final void removePhotoBody(DockItem dockItem) {
        synchronized (bodies) {
            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot iconSlot = (IconSlot) data;
                if (iconSlot.position != PHOTO) {
                    continue;
                }
                DockItem imgBody = iconSlot.emoji;
                if (!imgBody.isSameKey(dockItem)) {
                    continue;
                }
                iterator.remove();
                if (world != null) {
                    world.destroyBody(body);
                }
                body.setUserData(null);
                if (iconSlot.texture != null) {
                    Texture texture = iconSlot.texture.getTexture();
                    if (texture != null) {
                        texture.dispose();
                    }
                }
                break;
            }
        }
    }

    /**
     * Matches CONTENT bodies by hasSameIconPath and removes only the first match.
     */
    public final void removeContentBody(IconPhoto iconPhoto) {
        synchronized (bodies) {
            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                Object data = body.getUserData();
                if (!(data instanceof IconSlot)) {
                    continue;
                }
                IconSlot iconSlot = (IconSlot) data;
                if (iconSlot.position != CONTENT) {
                    continue;
                }
                IconPhoto imgBody = iconSlot.photo;
                if (!imgBody.hasSameIconPath(iconPhoto)) {
                    continue;
                }
                iterator.remove();
                if (world != null) {
                    world.destroyBody(body);
                }
                body.setUserData(null);
                if (iconSlot.texture != null) {
                    Texture texture = iconSlot.texture.getTexture();
                    if (texture != null) {
                        texture.dispose();
                    }
                }
                break;
            }
        }
    }

    /**
     * Only hides drawing; physics keeps running while icons are hidden.
     */
    public void setShowBodies(boolean show) {
        showBodies = show;
    }

    public void setItemListener(OnItemActionListener listener) {
        itemListener = listener;
    }
}
