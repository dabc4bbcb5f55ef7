package ruler;

/** A ruler's range, the value of one step and the pixels between two steps. */
public class RulerOption {
    public int minValue;
    public int maxValue = 100;
    public int stepValue = 1;
    public int spacing = 10;
}
