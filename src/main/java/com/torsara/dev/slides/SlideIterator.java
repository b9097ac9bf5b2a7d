/*
 * Builder counts the title resource entries, and build makes one Slide per title with the matching
 * description and image p1, p2 and so on. The iterator shares the builder's list, so it sees
 * slides added after it is made. Its index starts at 0 and marks the current slide. Moving forward
 * or back changes the index first and then reads.
 */
package com.torsara.dev.slides;

import android.content.Context;

import com.torsara.guns.mod.uzi.pisols.R;

import java.util.ArrayList;
import java.util.ListIterator;

public class SlideIterator implements ListIterator {
    private ArrayList<Slide> slides;
    /**
     * size is copied once from the builder's title count. remove lowers it; addSlide does not change it.
     */
    private int size,index = 0;

    private SlideIterator(Builder builder){
        this.slides = builder.slides;
        this.size = builder.count;
    }

    @Override
    public boolean hasNext() {
        // Compares with size minus one because index is the slide already shown; with 3 slides,
        // next is allowed from 0 and 1 but not from 2.
        return index < size - 1 ;
    }

    public Slide nextSlide(){
        // Pre-increments, so the first call returns the second slide; slide 0 is never returned by
        // this method.
        return slides.get(++index);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }
    public Slide previousSlide(){
        return slides.get(--index);
    }

    @Override
    public int nextIndex() {
        return index + 1;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void remove() {
        // Index stays the same, so after removal it points at the slide that followed the removed
        // one.
        slides.remove(index);
        size--;
    }

    @Override
    public void set(Object o) {
        setSlide((Slide) o);
    }

    @Override
    public void add(Object o) {
        addSlide((Slide) o);
    }

    @Override
    public Object next() {
        return nextSlide();
    }

    public void setSlide(Slide slide){
        slides.set(index, slide);
    }

    public void addSlide(Slide slide){
        slides.add(slide);
    }

    public int getSize() {
        return size;
    }

    public ArrayList<Slide> getSlides() {
        return slides;
    }

    @Override
    public Object previous() {
        return previousSlide();
    }

    public static class Builder {
        private Context context;
        private ArrayList<Slide> slides;
        private int count = 0;

        public Builder(Context context){
            this.context = context;
            slides = new ArrayList<>();
            count = context.getResources().getStringArray(R.array.title).length;
        }
        public SlideIterator build(){
            // Built before the loop fills the list, which still works because the iterator keeps a
            // reference to the same list.
            SlideIterator slideIterator = new SlideIterator(this);

            String[] title = context.getResources().getStringArray(R.array.title);
            String[] description = context.getResources().getStringArray(R.array.description);

            // The description array needs at least count entries, or description[i] throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < count; i++){
                Slide slide = new Slide();
                slide.setImage(i+1);
                slide.setTitle(title[i]);
                slide.setDescription(description[i]);
                slides.add(slide);
            }

            return slideIterator;
        }
    }
}
