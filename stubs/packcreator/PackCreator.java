/*
 * Stand-in for the pack creator tool that Home > External Tools > STM32 Tools starts (Execute runs
 * "java -jar <install path>/utilities/STM32PackCreator/STM32PackCreator.jar"): the tool is another
 * program, which can't be had here. The build packs this class into that jar, beside Readme.txt
 * (the tile's Info). It opens a small window that says what it is.
 */
package packcreator;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class PackCreator {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("STM32PackCreator");
			JLabel label = new JLabel("<html>Stand-in for the pack creator tool, which is not part of this program.<br>"
					+ "It creates no pack; see Readme.txt beside its jar.</html>");
			label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			frame.add(label);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
