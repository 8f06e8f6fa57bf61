/*
 * Declares an empty class with no fields or methods.
 */
package gdg.mtg.mtgdoctor.mtgrules;

public class TopicsActivity {
}
