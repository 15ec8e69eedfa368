import com.revrobotics.executable.ExecutableFinder;

/** Prints where ExecutableFinder finds the executable named by the first argument. */
public class FindExecutable {
  public static void main(String[] args) {
    System.out.println(ExecutableFinder.findExecutable(args[0]));
  }
}
