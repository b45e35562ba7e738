/*
 * Finds the four corners of a dark rectangular region in a binary image. The constructor fixes a
 * small starting square around a point. detectCorners grows that square side by side until each
 * side rests on a white line beyond black pixels. It then cuts each corner of the grown box with
 * ever longer diagonals through findBlackPoint to find the black pixel nearest that corner.
 * hasBlackAlong does the per-line tests, and every failure surfaces as NotFoundException.
 */
package app.scan;

import app.common.CoroutineExceptionHelper;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * Looks for a black rectangular boundary in the image
 */
public final class BoundaryDetector {

    public final BitMatrix image;
    public final int height;
    public final int width;
    /**
     * Edges of the starting square in pixels, inclusive. detectCorners copies them into locals, so
     * repeated calls start from the same square.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    /**
     * Starts from a 10-pixel square at the image centre; for a 100x100 image that spans rows and
     * columns 45 to 55.
     */
    public BoundaryDetector(BitMatrix image) throws NotFoundException {
        this(image, 10, image.width / 2, image.height / 2);
    }

    public BoundaryDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.height;
        width = image.width;
        // Integer halving: initSize 10 at x=50 gives left 45 and right 55, so an even initSize
        // spans initSize+1 pixels.
        int halfSize = initSize / 2;
        left = x - halfSize;
        right = x + halfSize;
        top = y - halfSize;
        bottom = y + halfSize;
        // The whole starting square must lie inside the image, or there is nothing to grow from.
        if (top < 0 || left < 0 || bottom >= this.height || right >= this.width) {
            throw NotFoundException.INSTANCE;
        }
    }

    /**
     * When alongY is false, tests column alongX over rows from..to; when true, tests row alongX
     * over columns from..to. Both ends are inclusive, and it returns at the first black pixel.
     */
    public final boolean hasBlackAlong(int from, int to, int alongX, boolean alongY) {
        if (alongY) {
            for (int y = from; y <= to; y++) {
                if (this.image.get(y, alongX)) return true;
            }
        } else {
            for (int y = from; y <= to; y++) {
                if (this.image.get(alongX, y)) return true;
            }
        }
        return false;
    }

    public final ResultPoint[] detectCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean rightBorderNotFound = true;
        boolean bottomBorderNotFound = true;
        boolean leftBorderNotFound = true;
        boolean topBorderNotFound = true;
        boolean sizeExceeded = false;
        boolean blackPointFound = true;
        boolean blackPointFoundOnBorder = false;

        // grow each side outwards while it still touches black pixels
        while (blackPointFound) {
            // Reset on each pass. A side that moves over black sets it again and forces another
            // pass, because growing one side widens the span the other sides must scan.
            blackPointFound = false;

            boolean hasBlack = true;
            // Until this side has touched black, it keeps stepping out across white. After that it
            // steps only while the line is black, so it stops on the first white line past the
            // dark area.
            while ((hasBlack || rightBorderNotFound) && right < this.width) {
                hasBlack = hasBlackAlong(top, bottom, right, false);
                if (hasBlack) {
                    right++;
                    blackPointFound = true;
                    rightBorderNotFound = false;
                } else {
                    if (rightBorderNotFound) {
                        right++;
                    }
                }
            }
            // Reaching the image edge means the region is not enclosed, so the whole search fails;
            // the other three sides behave the same way.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }

            hasBlack = true;
            while ((hasBlack || bottomBorderNotFound) && bottom < this.height) {
                hasBlack = hasBlackAlong(left, right, bottom, true);
                if (hasBlack) {
                    bottom++;
                    blackPointFound = true;
                    bottomBorderNotFound = false;
                } else {
                    if (bottomBorderNotFound) {
                        bottom++;
                    }
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }

            hasBlack = true;
            while ((hasBlack || leftBorderNotFound) && left >= 0) {
                hasBlack = hasBlackAlong(top, bottom, left, false);
                if (hasBlack) {
                    left--;
                    blackPointFound = true;
                    leftBorderNotFound = false;
                } else {
                    if (leftBorderNotFound) {
                        left--;
                    }
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            hasBlack = true;
            while ((hasBlack || topBorderNotFound) && top >= 0) {
                hasBlack = hasBlackAlong(left, right, top, true);
                if (hasBlack) {
                    top--;
                    blackPointFound = true;
                    topBorderNotFound = false;
                } else {
                    if (topBorderNotFound) {
                        top--;
                    }
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            // Becomes true once a completed pass has grown some side over black.
            if (blackPointFound) {
                blackPointFoundOnBorder = true;
            }
        }

        if (sizeExceeded || !blackPointFoundOnBorder) {
            throw NotFoundException.INSTANCE;
        }

        int width = right - left;  // is now the size of the top bottom border

        ResultPoint BLPoint = null;
        // Cuts the bottom-left corner with diagonals from (left, bottom-i) to (left+i, bottom),
        // one pixel longer on each try, so the first hit is the black pixel closest to that
        // corner. The box width bounds the number of tries.
        for (int i = 1; i < width; i++) {
            BLPoint = findBlackPoint(left, bottom - i, left + i, bottom);
            if (BLPoint != null) {
                break;
            }
        }
        if (BLPoint == null) {
            throw NotFoundException.INSTANCE;
        }

        // The same diagonal cut is made from the top-left, then the top-right and bottom-right
        // corners, each pointing into the box.
        ResultPoint TLPoint = null;
        for (int i = 1; i < width; i++) {
            TLPoint = findBlackPoint(left, top + i, left + i, top);
            if (TLPoint != null) {
                break;
            }
        }
        if (TLPoint == null) {
            throw NotFoundException.INSTANCE;
        }

        ResultPoint TRPoint = null;
        for (int i = 1; i < width; i++) {
            TRPoint = findBlackPoint(right, top + i, right - i, top);
            if (TRPoint != null) {
                break;
            }
        }
        if (TRPoint == null) {
            throw NotFoundException.INSTANCE;
        }

        ResultPoint BRPoint = null;
        for (int i = 1; i < width; i++) {
            BRPoint = findBlackPoint(right, bottom - i, right - i, bottom);
            if (BRPoint != null) {
                break;
            }
        }
        if (BRPoint == null) {
            throw NotFoundException.INSTANCE;
        }

        // the bottom-right point lies in the left half of the image
        if (BRPoint.x < this.width / 2f) {
            return new ResultPoint[]{
                    new ResultPoint(TLPoint.x - 1.0f, TLPoint.y + 1.0f),
                    new ResultPoint(BLPoint.x + 1.0f, BLPoint.y + 1.0f),
                    new ResultPoint(TRPoint.x - 1.0f, TRPoint.y - 1.0f),
                    new ResultPoint(BRPoint.x + 1.0f, BRPoint.y - 1.0f)};
        }

        // Each point moves one pixel toward the box interior: top-left by (+1,+1), bottom-left
        // (+1,-1), top-right (-1,+1) and bottom-right (-1,-1). Both branches return the order TL,
        // BL, TR, BR.
        return new ResultPoint[]{
                new ResultPoint(TLPoint.x + 1.0f, TLPoint.y + 1.0f),
                new ResultPoint(BLPoint.x + 1.0f, BLPoint.y - 1.0f),
                new ResultPoint(TRPoint.x - 1.0f, TRPoint.y + 1.0f),
                new ResultPoint(BRPoint.x - 1.0f, BRPoint.y - 1.0f)};
    }

    /**
     * Samples the segment from (fromX,fromY) toward (toX,toY) about one pixel per step and returns
     * the first black pixel, or null. From (10,20) to (13,24) the length is 5, giving steps of 0.6
     * and 0.8. The end point itself is never sampled, and a length of zero samples nothing.
     */
    public final ResultPoint findBlackPoint(float fromX, float fromY, float toX, float toY) {
        float dX = fromX - toX;
        float dY = fromY - toY;
        int distance = CoroutineExceptionHelper.roundHalfUp((float) Math.sqrt(dX * dX + dY * dY));
        float xStep = (toX - fromX) / distance;
        float yStep = (toY - fromY) / distance;

        for (int i = 0; i < distance; i++) {
            int x = CoroutineExceptionHelper.roundHalfUp(fromX + i * xStep);
            int y = CoroutineExceptionHelper.roundHalfUp(fromY + i * yStep);
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

}
