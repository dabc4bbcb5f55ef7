/*
 * Builds a new spinner drawable for a SpinnerStyle by mapping each listed enum constant to its own
 * class in the spinners package. Every call constructs a fresh instance, so no drawable is shared
 * between callers. Any style without a case reaches the default branch and the method returns
 * null, so callers must be ready for that. Passing a null style makes the switch throw a
 * NullPointerException before any branch runs.
 */
package ui.spinner;

import spinners.ChasingDots;
import spinners.Circle;
import spinners.CubeGrid;
import spinners.DoubleBounce;
import spinners.FadingCircle;
import spinners.FloatingCircle;
import spinners.FoldingCube;
import spinners.MultiplePulse;
import spinners.MultiplePulseRing;
import spinners.Pulse;
import spinners.PulseRing;
import spinners.RotatingCircle;
import spinners.RotatingPlane;
import spinners.ThreeBounce;
import spinners.WanderingCubes;
import spinners.Wave;

public class SpinnerFactory {

    public static SpinnerDrawable create(SpinnerStyle style) {
        // Stays null unless one of the cases below assigns it.
        SpinnerDrawable spinner = null;
        switch (style) {
            case ROTATING_PLANE:
                spinner = new RotatingPlane();
                break;
            case DOUBLE_BOUNCE:
                spinner = new DoubleBounce();
                break;
            case WAVE:
                spinner = new Wave();
                break;
            case WANDERING_CUBES:
                spinner = new WanderingCubes();
                break;
            case PULSE:
                spinner = new Pulse();
                break;
            case CHASING_DOTS:
                spinner = new ChasingDots();
                break;
            case THREE_BOUNCE:
                spinner = new ThreeBounce();
                break;
            case CIRCLE:
                spinner = new Circle();
                break;
            case CUBE_GRID:
                spinner = new CubeGrid();
                break;
            case FADING_CIRCLE:
                spinner = new FadingCircle();
                break;
            case FOLDING_CUBE:
                spinner = new FoldingCube();
                break;
            case ROTATING_CIRCLE:
                spinner = new RotatingCircle();
                break;
            case MULTIPLE_PULSE:
                spinner = new MultiplePulse();
                break;
            case PULSE_RING:
                spinner = new PulseRing();
                break;
            case MULTIPLE_PULSE_RING:
                spinner = new MultiplePulseRing();
                break;
            case FLOATING_CIRCLE:
                spinner = new FloatingCircle();
                break;
            // Styles with no case leave the result null.
            default:
                break;
        }
        return spinner;
    }

}
