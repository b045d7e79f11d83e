package Conditions;

/**
 * One condition of an extension object, as the event sheet evaluates it.
 */
public class CCndExtension {
}
