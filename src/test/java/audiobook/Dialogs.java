package audiobook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import swing.Beans.MultipleInputPane;

/**
 * Answers, in order and from a thread of its own, the dialogs that an action opens, as a user
 * would. It keeps the texts that the dialogs showed; a dialog past the answers fails the test.
 */
final class Dialogs {

    interface Answer {
        void answer(JDialog dialog, List<String> texts) throws Exception;
    }

    interface Action {
        void run() throws Exception;
    }

    /** Presses the option of a JOptionPane, such as JOptionPane.NO_OPTION. */
    static Answer option(int value) {
        return (dialog, texts) -> find(dialog, JOptionPane.class).setValue(value);
    }

    /** Fills in the fields of a MultipleInputPane and presses OK. */
    static Answer inputs(String... values) {
        return (dialog, texts) -> {
            MultipleInputPane pane = find(dialog, MultipleInputPane.class);
            for (int i = 0; i < values.length; i++) {
                pane.setText(i, values[i]);
            }
            find(dialog, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Chooses the files in a file chooser and approves them. */
    static Answer files(File... files) {
        return (dialog, texts) -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            if (chooser.getAccessory() != null) {
                texts.add(((javax.swing.JTextArea) chooser.getAccessory()).getText());
            }
            chooser.approveSelection();
        };
    }

    /** Closes any other dialog, such as the about box. */
    static Answer close() {
        return (dialog, texts) -> dialog.setVisible(false);
    }

    /** Clicks the button on the event thread and answers the dialogs it opens. */
    static List<String> click(AbstractButton button, Answer... answers) {
        return answer(() -> SwingUtilities.invokeAndWait(button::doClick), answers);
    }

    static List<String> answer(Action action, Answer... answers) {
        List<String> texts = Collections.synchronizedList(new ArrayList<String>());
        List<String> unexpected = Collections.synchronizedList(new ArrayList<String>());
        int[] answered = {0};
        AtomicBoolean done = new AtomicBoolean();
        Thread answerer = new Thread(() -> {
            Map<Window, Integer> polls = new IdentityHashMap<Window, Integer>();
            while (!done.get()) {
                for (Window window : Window.getWindows()) {
                    if (!window.isShowing() || !(window instanceof JDialog) || window instanceof ProgressDialog) {
                        polls.remove(window);
                        continue;
                    }
                    // A user answers a dialog once it is open, not while it opens.
                    int poll = polls.merge(window, 1, Integer::sum);
                    JDialog dialog = (JDialog) window;
                    if (poll == 4 && find(dialog, JFileChooser.class) == null) {
                        collectTexts(dialog, texts);
                    }
                    if (poll == 4 || poll % 50 == 0) {
                        onEdt(unexpected, () -> {
                            if (poll > 4) {
                                dialog.setVisible(false);
                            } else if (answered[0] < answers.length) {
                                answers[answered[0]++].answer(dialog, texts);
                            } else {
                                unexpected.add(dialog.getTitle());
                                dialog.setVisible(false);
                            }
                        });
                    }
                }
                pause();
            }
        });
        answerer.start();
        try {
            action.run();
            SwingUtilities.invokeAndWait(() -> { });
            // A progress dialog left open after the action fails the test; its thread may come late.
            // One that its thread showed while dispose ran has lost its peer and is not on screen.
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof ProgressDialog && window.isShowing() && window.isDisplayable()) {
                    unexpected.add(((ProgressDialog) window).getTitle());
                }
            }
        } catch (Exception ex) {
            throw new AssertionError(ex);
        } finally {
            done.set(true);
        }
        try {
            answerer.join();
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
        assertTrue(unexpected.isEmpty(), "unerwartete Dialoge: " + unexpected + " " + texts);
        assertEquals(answers.length, answered[0], "nicht beantwortet: " + texts);
        return texts;
    }

    private static void onEdt(List<String> errors, Action action) {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    action.run();
                } catch (Exception ex) {
                    errors.add(ex.toString());
                }
            });
        } catch (Exception ex) {
            errors.add(ex.toString());
        }
    }

    private static void pause() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private static void collectTexts(Container container, List<String> texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && ((JLabel) component).getText() != null) {
                texts.add(((JLabel) component).getText());
            } else if (component instanceof Container) {
                collectTexts((Container) component, texts);
            }
        }
    }

    static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A private field of the program, such as a button of the main window. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
