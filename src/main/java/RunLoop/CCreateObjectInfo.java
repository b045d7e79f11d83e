package RunLoop;

/**
 * Where and how the frame creates an object.
 */
public class CCreateObjectInfo {
}
