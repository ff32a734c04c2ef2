// Stand-in for Paper's API: an immutable point, so a clone can be the same object.
package org.bukkit;

public record Location(double x, double y, double z) {

    @Override
    public Location clone() {
        return this;
    }

    /**
     * Returns a new point; Paper's add changes this location in place.
     */
    public Location add(double x, double y, double z) {
        return new Location(this.x + x, this.y + y, this.z + z);
    }
}
