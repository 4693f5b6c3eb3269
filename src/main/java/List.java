/**
 * Simple holder for one pair of x and y coordinates as doubles.
 */
class List {
    double x;
    double y;
}
