package brametor.tir.sets;

import java.util.HashSet;
import java.util.Iterator;

import brametor.uppaal.UppaalTemplate;

/**
 * The global template set is shared and mutable.
 */
public class TemplateSet extends HashSet<UppaalTemplate> {
  public static TemplateSet globalSet = new TemplateSet();

  private static final long serialVersionUID = -5187591534537265980L;

  /**
   * Map this collection to other collection (name mapping)
   * @param regex name regular expression to filter the collection
   * @return new TemplateSet with the matching names.
   */
  public TemplateSet getMapFromMethodName(String regex) {
    TemplateSet resultSet = new TemplateSet();

    Iterator<UppaalTemplate> templateIterator = this.iterator();
    while (templateIterator.hasNext()) {
      UppaalTemplate template = templateIterator.next();

      if (template.getMethodInformation().getName().matches(regex)) {
        resultSet.add(template);
      }
    }

    return resultSet;
  }

  /**
   * Map this collection to other collection (signature mapping)
   * @param regex signature regular expression to filter the collection
   * @return new TemplateSet with the matching signatures.
   */
  public TemplateSet getMapFromMethodSignature(String regex) {
    TemplateSet resultSet = new TemplateSet();

    Iterator<UppaalTemplate> methodIterator = this.iterator();
    while (methodIterator.hasNext()) {
      UppaalTemplate template = methodIterator.next();

      if (template.getMethodInformation().getSignature().matches(regex)) {
        resultSet.add(template);
      }
    }

    return resultSet;
  }

}
