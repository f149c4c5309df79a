package valroro;

/**
 * Implemented by screens that handle a back press; each implementer defines the boolean.
 */
public interface IOnBackPressed {

    boolean onBackPressed();
}
