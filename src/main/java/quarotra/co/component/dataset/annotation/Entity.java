package quarotra.co.component.dataset.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Entity($B$N(Bariba). 
 * (service-oriented architecture $B$J$I$N>e$G$O4pK\E*$K(B) $BG[$j;v$=$&@js"Ew$rL\;X$7$F(B
 * <ul>
 *   <li>$B%W%m%Q%F%#(B+setter</li>
 *   <li>$B7r<0$r8~$1@0?tCM$J$I$O:BI8(B0</li>
 *   <li>clone, hashCode, equals $B$J$I$O<BAu$7$J$$(B</li>
 *   <li>$B2r?KG=(Bservable</li>
 * </ul>
 * $B$H$$$C$?5,$jN%$rI=85$9$k$?$a$N%"%N%F!<%7%g%s(B.
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Entity
{	
	/**
	 * Retained at runtime so the marker and its name can be read by reflection; the empty default
	 * means no name was given.
	 */
	String name() default "";
}
